/*
 * Shows a campaign image in a Material bottom sheet and places its close controls above or below
 * the image based on the "vmode" argument. In portrait, onViewCreated scales the bitmap to the
 * display width. In landscape, resizeToWindow scales it to the window height minus a margin, once
 * through a posted call after layout and again with a larger margin when the dialog is shown. The
 * sheet opens at automatic peek height and cannot be dragged. Clicks go through onClick, which may
 * mark the message hidden, reports image taps with checkMessage, notifies the optional listener
 * and dismisses the sheet.
 */
package com.belnovex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belnovex.android.interfaces.OnCampaignClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FPModalStylePopup extends BottomSheetDialogFragment implements View.OnClickListener{
	/**
	 * Must be set through setImage before the view is created; each resize replaces it with a
	 * scaled copy, and later resizes scale from that copy.
	 */
	public Bitmap image;
	/**
	 * These three views are assigned in onViewCreated, so resizeToWindow can run only after the
	 * view exists.
	 */
	public ImageView imageView;
	public View roundContainer;
	public View linearContainer;
	/**
	 * Compared with getTheme() in onShow; when the theme equals this value, the sheet behavior
	 * setup and the landscape resize are skipped.
	 */
	public static final int STYLE_NONE = 0;

	public OnCampaignClickListener campaignListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fp_modal_style_layout, container, false);
	}

	/**
	 * Scales the image to the visible window height minus the given margin.
	 */
	public final void resizeToWindow(int bottomMargin) {
		FPUtility.getInstance();
		// Requires an attached fragment, because the activity supplies the WindowManager.
		Activity activity = getActivity();
		WindowManager windowManager = activity.getWindowManager();
		int windowHeight;
		if (windowManager != null) {
			// API 30 and later take the current window bounds minus the system bar insets, whether
			// the bars are visible or not; older versions use the display height from
			// DisplayMetrics.
			if (Build.VERSION.SDK_INT >= 30) {
				WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
				Insets insets = windowMetrics.getWindowInsets()
						.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				windowHeight = windowMetrics.getBounds().height() - insets.top - insets.bottom;
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
				windowHeight = metrics.heightPixels;
			}
		} else {
			windowHeight = 0;
		}
		int targetHeight = windowHeight - bottomMargin;
		if (targetHeight != image.getHeight()) {
			// Example: a 1000 window and a 120 margin give a target of 880, so a 600×1200 bitmap
			// gets ratio ≈0.733 and becomes 440×880.
			float ratio = (float) targetHeight / image.getHeight();
			image = Bitmap.createScaledBitmap(image,
					(int) (image.getWidth() * ratio), (int) (image.getHeight() * ratio), true);
		}
		// After scaling, the height equals the target apart from truncation, so this gives about
		// the bitmap width: 440 × 880 / 880 = 440.
		int imageViewWidth = image.getWidth() * targetHeight / image.getHeight();
		imageView.getLayoutParams().width = imageViewWidth;
		imageView.getLayoutParams().height = image.getHeight();
		// Both containers are narrowed to the bitmap width so the controls line up with the image
		// edges.
		roundContainer.getLayoutParams().width = image.getWidth();
		linearContainer.getLayoutParams().width = image.getWidth();
		imageView.setImageBitmap(image);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Group groupTop = view.findViewById(R.id.grp_top);
		Group groupBottom = view.findViewById(R.id.grp_bottom);
		View txtvTodayClose = view.findViewById(R.id.txtv_today_close);
		View imgvClose = view.findViewById(R.id.imgv_close);
		View btnTodayClose = view.findViewById(R.id.btn_today_close);
		View btnClose = view.findViewById(R.id.btn_close);
		roundContainer = view.findViewById(R.id.rl_container);
		linearContainer = view.findViewById(R.id.ll_container);
		imageView = view.findViewById(R.id.imgv_image);

		txtvTodayClose.setOnClickListener(this);
		imgvClose.setOnClickListener(this);
		btnTodayClose.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		imageView.setOnClickListener(this);
		// The outline reaches cornerRadius below the view, so clipping rounds only the top two
		// corners.
		imageView.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				int cornerRadius = (int) getContext().getResources().getDimension(R.dimen.fp_24dp);
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + cornerRadius, cornerRadius);
			}
		});
		imageView.setClipToOutline(true);
		

		if (getArguments() != null){
			// A "ba" value in any case shows the top control group; any other value, including a
			// missing one, shows the bottom group.
			if("ba".equalsIgnoreCase(getArguments().getString("vmode"))){
				groupTop.setVisibility(View.VISIBLE);
			}else{
				groupBottom.setVisibility(View.VISIBLE);
			}

			getArguments().getString("m_img_link");
			// Portrait fits the width. Example: a 1080 display and a 540×800 bitmap give ratio
			// 2.0, a 1080×1600 bitmap and a view height of 1080 × 1600 / 1080 = 1600.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				int deviceWidth = FPUtility.getInstance().getDisplayWidth(getActivity());
				if (deviceWidth != image.getWidth()) {
					float ratio = (float) deviceWidth / image.getWidth();
					image = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * ratio), (int) (image.getHeight() * ratio), true);
				}
				int imageViewHeight = deviceWidth * image.getHeight() / image.getWidth();
				imageView.getLayoutParams().width = image.getWidth();
				imageView.getLayoutParams().height = imageViewHeight;
				roundContainer.getLayoutParams().width = image.getWidth();
				linearContainer.getLayoutParams().width = image.getWidth();
				imageView.setImageBitmap(image);
			} else {
				if("ba".equalsIgnoreCase(getArguments().getString("vmode"))){
					// Posting delays the resize until the visible container has been laid out;
					// this pass uses margin 0, and onShow applies a non-zero margin.
					roundContainer.post(() -> resizeToWindow(0));
				}else{
					linearContainer.post(() -> resizeToWindow(0));
				}

			}

			if (getArguments() != null) {
				// The read report is sent in both orientations, and its outcome is only logged.
				BelnoVexManager.getInstance(getContext()).setReadMessage(
						getArguments().getString("c_idx"),
						getArguments().getString("m_idx"),
						new NetworkUtility.ObjectListener() {
							@Override
							public void onComplete(String code, String message, JSONObject response) {
								FPLogger.i("setReadMsg onComplete", "code : " + code + " | message : " + message);
							}

							@Override
							public void onError(String code, String message) {
								FPLogger.i("setReadMsg onError", "code : " + code + " | message : " + message);
							}
						});
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// The argument bundle, converted to JSON, is the payload for every listener callback.
		JSONObject data = FPUtility.getInstance().toJSONObject(getArguments());
		int viewID = v.getId();
		// The text and button versions of each control share one action, so the top and bottom
		// groups behave alike.
		if (viewID == R.id.txtv_today_close || viewID == R.id.btn_today_close) {
			FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
			if (campaignListener != null) {
				campaignListener.onNotToday(data);
			}
		} else if (viewID == R.id.imgv_close || viewID == R.id.btn_close) {
			if (campaignListener != null) {
				campaignListener.onClose(data);
			}
		} else if (viewID == R.id.imgv_image) {
			FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
			if (getArguments() != null) {
				FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
				// An image tap records the click through checkMessage, whose result is only
				// logged, and then notifies the listener.
				BelnoVexManager.getInstance(getContext()).checkMessage(
						getArguments().getString("c_idx"),
						getArguments().getString("m_idx"),
						new NetworkUtility.ObjectListener() {
							@Override
							public void onComplete(String code, String message, JSONObject response) {
								FPLogger.i("checkMsg onComplete", "code : " + code + " | message : " + message);
							}

							@Override
							public void onError(String code, String message) {
								FPLogger.i("checkMsg onError", "code : " + code + " | message : " + message);
							}
						});
			}
			if (campaignListener != null) {
				campaignListener.onClick(data);
			}
		}
		// Every handled click closes the sheet.
		dismiss();
	}

	@NonNull
	@SuppressLint({"MissingSuperCall", "ClickableViewAccessibility"})
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// The behavior is configured in onShow because the bottom sheet's FrameLayout is looked up
		// from the dialog once it is showing.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if(STYLE_NONE != getTheme()) {
					// The cast holds because BottomSheetDialogFragment's onCreateDialog returns a
					// BottomSheetDialog.
					BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
					FrameLayout frameLayout = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
					BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
					// Automatic peek height with dragging turned off keeps the sheet at its
					// measured height and stops the user from dragging it away.
					behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
					behavior.setDraggable(false);

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// Portrait keeps the fit to the display width made in onViewCreated.
					} else if ("ba".equalsIgnoreCase(getArguments().getString("vmode"))) {
						// The landscape "ba" layout reserves the fp_120dp dimension in pixels
						// below the image; other landscape layouts reserve a fixed 103 pixels.
						resizeToWindow(getContext().getResources().getDimensionPixelOffset(R.dimen.fp_120dp));
					} else {
						resizeToWindow(103);
					}
				}
			}
		});

		return dialog;
	}

	//region setters
	public void setImage(Bitmap image) {
		// Must be called before the view is created, because onViewCreated and resizeToWindow use
		// the bitmap without a null check.
		this.image = image;
	}

	public void setCampaignListener(OnCampaignClickListener campaignListener) {
		this.campaignListener = campaignListener;
	}
	//endregion
}
