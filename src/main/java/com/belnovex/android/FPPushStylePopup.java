/*
 * Shows a campaign message as a banner dialog that slides down from the top of the screen, fills
 * title, text, colours and an optional image from the fragment arguments, and reports the message
 * as read. The entrance animation, posted after layout, ends by queueing message 1000 on the
 * handler, which hides the popup after three seconds; onResume queues it again if none is pending
 * and onPause clears it. The touch listener lets the user drag the banner upward: on release, a
 * drag past 0.3 of the card height just closes it, while a tap or short drag first calls the
 * campaign listener with the arguments as JSON. Every close goes through hidePopup, which slides
 * the window up and dismisses it.
 */
package com.belnovex.android;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.belnovex.android.dataset.Campaign;
import com.belnovex.android.dataset.CampaignMessage;
import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public class FPPushStylePopup extends DialogFragment {

    /**
     * How far the latest move event put the card above its resting place, as a fraction of the
     * card height; zero until the first move, and read on release to choose between close and
     * click.
     */
    public float dragProgress;
    /**
     * Card Y minus the raw finger Y at press, so adding it to a later raw Y gives where the card
     * top should sit to follow the finger.
     */
    public float touchOffsetY;
    public static final int NO_OP_ID = 0;
    public CardView cardView;
    /**
     * Optional; when null, a tap only snaps the banner back and hides it, with no checkMessage
     * call and no click reported.
     */
    public OnCampaignClickListener campaignListener;

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives ViewModel factories no creation extras instead of the fragment's default ones.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Key code 4 is Back: it cancels the dialog, and returning false leaves the event
        // unconsumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    dialog.cancel();
                    return false;
                }
                return false;
            }
        });
        this.cardView = (CardView) view.findViewById(R.id.container);
        final TextView titleTextView = (TextView) view.findViewById(R.id.txtv_title);
        final TextView messageTextView = (TextView) view.findViewById(R.id.txtv_message);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imgv_image);
        this.cardView.setClickable(true);
        this.cardView.setOnTouchListener(this.touchListener);
        // Start hidden above the screen, then slide down into place
        this.cardView.post(new Runnable() {
            @Override
            public void run() {
                FPUtility utility = FPUtility.getInstance();
                Context context = FPPushStylePopup.this.getContext();
                utility.getClass();
                int y = FPUtility.getStatusBarHeight(context);
                // Posting waits for layout so getHeight is real; the zero-length move puts the
                // window fully above the screen, e.g. card height 200 and status bar 60 give a Y
                // of -260.
                FPPushStylePopup.this.getDecorView().animate().y(-(FPPushStylePopup.this.cardView.getHeight() + y)).setDuration(0L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewPropertyAnimator animateViewPropertyAnimator = FPPushStylePopup.this.getDecorView().animate();
                        FPUtility utility2 = FPUtility.getInstance();
                        Context c = FPPushStylePopup.this.getContext();
                        utility2.getClass();
                        // Slides over 300 ms to a Y of minus the status bar height (-60 in the
                        // example above), the resting place that drags and snap-backs also return
                        // to.
                        animateViewPropertyAnimator.y(-FPUtility.getStatusBarHeight(c)).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation2) {
                                super.onAnimationEnd(animation2);
                                // ViewPropertyAnimator keeps its listener for later animations;
                                // clearing it stops drag and hide animations from running this
                                // callback again and queueing another auto-hide.
                                FPPushStylePopup.this.getDecorView().animate().setListener(null);
                                // Auto-hide in 3000 ms unless a press or onPause removes message
                                // 1000 first.
                                FPPushStylePopup.this.handler.sendEmptyMessageDelayed(1000, 3000L);
                            }
                        }).start();
                    }
                }).start();
            }
        });
        if (getArguments() != null) {
            final String m_fontcolor = getArguments().getString(CampaignMessage.FONT_COLOR);
            final String m_bgcolor = getArguments().getString(CampaignMessage.BG_COLOR);
            final String imageUrl = getArguments().getString(CampaignMessage.IMAGE_LINK);
            FPUtility utility = FPUtility.getUtility(getContext());
            final String rawTitle = getArguments().getString(CampaignMessage.TITLE);
            utility.getClass();
            final String title = FPUtility.decodeText(rawTitle);
            FPUtility utility2 = FPUtility.getUtility(getContext());
            final String rawMessage = getArguments().getString(CampaignMessage.MESSAGE);
            utility2.getClass();
            final String message = FPUtility.decodeText(rawMessage);
            titleTextView.setText(title);
            messageTextView.setText(message);
            // Null, empty and malformed colour strings are skipped; Color.parseColor throws
            // IllegalArgumentException on a malformed one.
            if (!TextUtils.isEmpty(m_fontcolor) && isColor(m_fontcolor)) {
                titleTextView.setTextColor(Color.parseColor(m_fontcolor));
                messageTextView.setTextColor(Color.parseColor(m_fontcolor));
            }
            if (!TextUtils.isEmpty(m_bgcolor) && isColor(m_bgcolor)) {
                this.cardView.setCardBackgroundColor(Color.parseColor(m_bgcolor));
            }
            // The image loads asynchronously; the view is set to gone (8) when the load fails or
            // no link is given.
            if (!TextUtils.isEmpty(imageUrl)) {
                BelnoVexManager.getInstance(getContext()).getAttachedImageURL(imageUrl, new NetworkUtility.NetworkBitmapListener() {
                    @Override
                    public void onComplete(String code, String message, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String code, String message) {
                        imageView.setVisibility(8);
                    }
                });
            } else {
                imageView.setVisibility(8);
            }
            if (getArguments() != null) {
                // Reports the message as read via setReadMessage each time the view is created;
                // the result is only logged.
                BelnoVexManager instance = BelnoVexManager.getInstance(getContext());
                String campaignIdx = getArguments().getString(Campaign.IDX);
                String messageIdx = getArguments().getString(CampaignMessage.IDX);
                NetworkUtility.ObjectListener objectListener = new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject result) {
                        FPLogger.i("setReadMsg onComplete", "code : " + code + " | message : " + message);
                    }

                    @Override
                    public void onError(String code, String message) {
                        FPLogger.i("setReadMsg onError", "code : " + code + " | message : " + message);
                    }
                };
                instance.getClass();
                instance.setReadMessage(campaignIdx, messageIdx, objectListener);
            }
            FPUtility utility3 = FPUtility.getInstance();
            String messageIdx = getArguments().getString(CampaignMessage.IDX);
            utility3.getClass();
            // The message index goes to saveHiddenMessage as soon as the popup is shown, whether
            // or not the user taps it.
            FPUtility.saveHiddenMessage(messageIdx);
        }
    }

    @NonNull
    @SuppressLint("WrongConstant")
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Feature 1 drops the title, flag 32 (not touch modal) lets touches outside the dialog
        // reach the window behind, clearing flag 2 removes the dim, the background is transparent
        // and gravity 48 pins the window to the top.
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        onCreateDialog.requestWindowFeature(1);
        onCreateDialog.getWindow().setFlags(32, 32);
        onCreateDialog.getWindow().clearFlags(2);
        onCreateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        onCreateDialog.getWindow().setGravity(48);
        return onCreateDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every pending message stops the auto-hide while the popup is not in the
        // foreground; onResume queues a fresh one.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Slides the window up over 100 ms to the same fully hidden Y the entrance starts from, then
     * clears both animators' listeners and dismisses. Called by the auto-hide message and on every
     * touch release.
     */
    public final void hidePopup() {
        ViewPropertyAnimator animateViewPropertyAnimator = getDecorView().animate();
        int height = this.cardView.getHeight();
        FPUtility utility = FPUtility.getInstance();
        Context context = getContext();
        utility.getClass();
        animateViewPropertyAnimator.y(-(FPUtility.getStatusBarHeight(context) + height)).setDuration(100L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FPPushStylePopup.this.getDecorView().animate().setListener(null);
                FPPushStylePopup.this.cardView.animate().setListener(null);
                FPPushStylePopup.this.dismiss();
            }
        }).start();
    }

    /**
     * Every animation here moves this decor view, that is the whole dialog window, not the card
     * inside it.
     */
    public final View getDecorView() {
        return getDialog().getWindow().getDecorView();
    }

    /** Whether Color.parseColor reads this colour string. */
    public static boolean isColor(String colour) {
        try {
            Color.parseColor(colour);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setCampaignListener(OnCampaignClickListener campaignListener) {
        this.campaignListener = campaignListener;
    }

    /**
     * Handles press (0), release (1) and move (2) only, and returns false for every event so the
     * clickable card's own touch handling still runs.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == 0) {
                // Pressing cancels the pending auto-hide so the banner stays while held.
                FPPushStylePopup.this.touchOffsetY = v.getY() - event.getRawY();
                FPPushStylePopup.this.handler.removeMessages(1000);
                return false;
            } else if (action != 1) {
                if (action != 2) {
                    return false;
                }
                // rawY is the Y the card top would take to follow the finger; dragProgress is its
                // size against the card height, e.g. -80 over a 200 px card gives 0.4.
                float rawY = event.getRawY() + FPPushStylePopup.this.touchOffsetY;
                FPPushStylePopup popup = FPPushStylePopup.this;
                popup.dragProgress = Math.abs(rawY / v.getHeight());
                FPUtility utility = FPUtility.getInstance();
                Context context = FPPushStylePopup.this.getContext();
                utility.getClass();
                float targetY = rawY - FPUtility.getStatusBarHeight(context);
                // A targetY above -79 snaps the window to its resting Y and zeroes dragProgress,
                // so only upward drags move it. With a 60 px status bar, rawY -10 gives -70 and
                // snaps to -60, while rawY -100 gives -160, which is applied.
                if (targetY > -79.0f) {
                    FPUtility utility2 = FPUtility.getInstance();
                    Context context2 = FPPushStylePopup.this.getContext();
                    utility2.getClass();
                    targetY = -FPUtility.getStatusBarHeight(context2);
                    FPPushStylePopup.this.dragProgress = 0.0f;
                }
                FPPushStylePopup.this.getDecorView().animate().y(targetY).setDuration(0L).start();
                return false;
            } else {
                // Progress over 0.3 (e.g. 0.5) cancels pending messages and closes with no click;
                // otherwise the window snaps back over 200 ms and, with a listener set, the
                // message is checked and the listener gets the arguments as JSON before closing.
                if (Math.abs(FPPushStylePopup.this.dragProgress) > 0.3d) {
                    FPPushStylePopup.this.handler.removeCallbacksAndMessages(null);
                } else {
                    ViewPropertyAnimator animateViewPropertyAnimator = FPPushStylePopup.this.getDecorView().animate();
                    FPUtility utility3 = FPUtility.getInstance();
                    Context context3 = FPPushStylePopup.this.getContext();
                    utility3.getClass();
                    animateViewPropertyAnimator.y(-FPUtility.getStatusBarHeight(context3)).setDuration(200L).start();
                    if (FPPushStylePopup.this.campaignListener != null) {
                        if (FPPushStylePopup.this.getArguments() != null) {
                            FPUtility utility4 = FPUtility.getInstance();
                            String messageIdx = FPPushStylePopup.this.getArguments().getString(CampaignMessage.IDX);
                            utility4.getClass();
                            FPUtility.saveHiddenMessage(messageIdx);
                            BelnoVexManager instance = BelnoVexManager.getInstance(FPPushStylePopup.this.getContext());
                            String campaignIdx = FPPushStylePopup.this.getArguments().getString(Campaign.IDX);
                            String messageIdx2 = FPPushStylePopup.this.getArguments().getString(CampaignMessage.IDX);
                            NetworkUtility.ObjectListener objectListener = new NetworkUtility.ObjectListener() {
                                @Override
                                public void onComplete(String code, String message, JSONObject result) {
                                    FPLogger.i("checkMsg onComplete", "code : " + code + " | message : " + message);
                                }

                                @Override
                                public void onError(String code, String message) {
                                    FPLogger.i("checkMsg onError", "code : " + code + " | message : " + message);
                                }
                            };
                            instance.getClass();
                            instance.checkMessage(campaignIdx, messageIdx2, objectListener);
                        }
                        FPUtility utility5 = FPUtility.getInstance();
                        Bundle bundle = FPPushStylePopup.this.getArguments();
                        utility5.getClass();
                        JSONObject payload = FPUtility.toJSONObject(bundle);
                        FPPushStylePopup.this.campaignListener.onClick(payload);
                    }
                }
                // Both branches end here, so every release closes the popup; the 100 ms hide
                // animation replaces any snap-back still running on the same animator.
                FPPushStylePopup.this.hidePopup();
                return false;
            }
        }
    };
    // Message 1000 hides the popup automatically
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so hidePopup touches views on the UI thread; other message
            // codes do nothing.
            if (msg.what == 1000) {
                FPPushStylePopup.this.hidePopup();
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fp_push_style_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        FPUtility utility = FPUtility.getInstance();
        FragmentActivity activity = getActivity();
        utility.getClass();
        // Full display width and wrap-content (-2) height; the hasMessages check stops a resume
        // from queueing a second auto-hide while one is pending.
        window.setLayout(FPUtility.getDisplayWidth(activity), -2);
        Handler handler = this.handler;
        if (handler != null && !handler.hasMessages(1000)) {
            this.handler.sendEmptyMessageDelayed(1000, 3000L);
        }
    }
}
