/*
 * Shows a campaign image in a centered dialog with no title and a transparent window background,
 * sized to the display width minus the image container's horizontal margins. Before the dialog is
 * shown, the caller supplies the bitmap through setImage and the campaign identifiers through the
 * fragment arguments. onViewCreated scales the bitmap and then reports the message as read to
 * BelnoVexManager. All three clickable views go to onClick, which converts the arguments to JSON,
 * may mark the message hidden, notifies the optional OnCampaignClickListener and dismisses the
 * dialog.
 */
package com.belnovex.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPCenterPopup extends DialogFragment implements View.OnClickListener{
	/**
	 * Holds the bitmap to display; onViewCreated replaces it with a scaled copy when its width
	 * differs from the target width, and a null value makes the popup dismiss itself.
	 */
	public Bitmap image;

	/**
	 * Optional, because every callback is behind a null check, so clicks still save hidden state
	 * and dismiss without a listener.
	 */
	public OnCampaignClickListener campaignListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fp_center_style_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		View todayClose = view.findViewById(R.id.btn_today_close);
		View close = view.findViewById(R.id.btn_close);
		View container = view.findViewById(R.id.container);
		ImageView imgvImage = view.findViewById(R.id.imgv_image);

		todayClose.setOnClickListener(this);
		close.setOnClickListener(this);
		imgvImage.setOnClickListener(this);

		// Without arguments the image is never set or scaled and no read report is sent.
		if (getArguments() != null) {
			getArguments().getString("m_img_link");
			// The container's layout params are cast to MarginLayoutParams, so the layout parent must produce
			// that type or this cast throws.
			ViewGroup.MarginLayoutParams containerMargin = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			// Stays zero when the container has no layout params, so the image then spans the full
			// display width.
			int marginSize = 0;
			if (containerMargin != null) {
				marginSize = containerMargin.leftMargin + containerMargin.rightMargin;
			}

			int deviceWidth = FPUtility.getInstance().getDisplayWidth(getActivity()) - marginSize;
			// With no bitmap there is nothing to show, so the dialog closes before any read report
			// is sent.
			if (image == null) {
				dismiss();
				return;
			}
			if (deviceWidth != image.getWidth()) {
				// Example: a 1080 display minus 40 + 40 margins gives 1000, so a 500×750 bitmap
				// gets ratio 2.0 and becomes 1000×1500.
				float ratio = (float) deviceWidth / image.getWidth();
				image = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * ratio), (int) (image.getHeight() * ratio), true);
			}
			// Integer math keeps the aspect ratio: 1000 × 1500 / 1000 = 1500, so the view height
			// matches the scaled bitmap apart from truncation.
			int imageViewHeight = deviceWidth * image.getHeight() / image.getWidth();
			imgvImage.getLayoutParams().height = imageViewHeight;
			imgvImage.setImageBitmap(image);

			if (getArguments() != null) {
				// Sends the read report only after the image is in place; both outcomes are just
				// logged, so a failed report leaves the popup unchanged.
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
	public void onClick(View v) {
		// The whole argument bundle becomes the payload passed to whichever listener callback
		// runs.
		JSONObject data = FPUtility.getInstance().toJSONObject(getArguments());
		int i = v.getId();
		// The not-today button stores the message as hidden before telling the listener, while the
		// plain close button notifies without hiding.
		if (v.getId() == R.id.btn_today_close) {
			FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
			if (campaignListener != null) {
				campaignListener.onNotToday(data);
			}
		} else if (v.getId() == R.id.btn_close) {
			if (campaignListener != null) {
				campaignListener.onClose(data);
			}
		} else if (i == R.id.imgv_image) {
			FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
			if (getArguments() != null) {
				FPUtility.getInstance().saveHiddenMessage(getArguments().getString("m_idx"));
				// An image tap records the click with checkMessage, whose result is only logged,
				// and then notifies the listener.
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
		// Each of the three click paths ends here, so any click closes the popup.
		dismiss();
	}

	@NonNull
	@SuppressLint("MissingSuperCall")
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removing the title and clearing the window background leaves only the inflated layout
		// visible.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sized in onResume because the dialog window exists by then; the width equals the display
		// width used for scaling, and the height fills the screen.
		getDialog().getWindow().setLayout(FPUtility.getInstance().getDisplayWidth(getActivity()), WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing with state loss allowed avoids the exception a normal dismiss can raise once
		// the fragment state has been saved.
		dismissAllowingStateLoss();
	}

	//region setters
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setCampaignListener(OnCampaignClickListener campaignListener) {
		this.campaignListener = campaignListener;
	}
	//endregion
}
