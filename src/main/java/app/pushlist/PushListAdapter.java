/*
 * RecyclerView adapter that shows two kinds of row from one item layout: each row holds a BelnoVex
 * container and a member-message container, and binding shows one and hides the other by
 * PushMessage.isBelnoVex. onCreateViewHolder checks that every required child view exists before
 * building the binding. onBindViewHolder fills the texts, attaches a click listener per row and,
 * for unopened BelnoVex rows, may add a highlight.
 */
package app.pushlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.webbridge.DateUtils;

import com.gardavel.m.R;

import databinding.ItemPushListBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.main.support.DispatchClickListener;

import androidx.viewbinding.ViewBindings;


public final class PushListAdapter extends RecyclerView.Adapter<PushViewHolder> {
    /**
     * Shared with every PushItemClickListener, which forwards row links to it.
     */
    public final PushLinkHandler navigator;
    /**
     * Starts null; getItemCount and onBindViewHolder read it directly, so it must be set before
     * the adapter is attached or notified.
     */
    public List<PushMessage> dataSet;

    public PushListAdapter(PushLinkHandler navigator) {
        this.navigator = navigator;
    }

    @Override
    public final PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_list, parent, false);
        // missingId always holds the ID about to be looked up, so when a lookup returns null the
        // fall-through below reports exactly that view.
        int missingId = R.id.clPushListBelnoVexContainer;
        ConstraintLayout belnoVexContainer =
                (ConstraintLayout) ViewBindings.findChildViewById(v, R.id.clPushListBelnoVexContainer);
        if (belnoVexContainer != null) {
            missingId = R.id.clPushListMsgList;
            ConstraintLayout msgList = (ConstraintLayout) ViewBindings.findChildViewById(v, R.id.clPushListMsgList);
            if (msgList != null) {
                missingId = R.id.ivPushListItemArrow;
                // The two arrow images are only checked for presence; they are not passed to the
                // binding.
                if ((ImageView) ViewBindings.findChildViewById(v, R.id.ivPushListItemArrow) != null) {
                    missingId = R.id.ivPushListItemArrow2;
                    if ((ImageView) ViewBindings.findChildViewById(v, R.id.ivPushListItemArrow2) != null) {
                        missingId = R.id.tvPushListItemContent;
                        TextView content = (TextView) ViewBindings.findChildViewById(v, R.id.tvPushListItemContent);
                        if (content != null) {
                            missingId = R.id.tvPushListItemContent2;
                            TextView content2 =
                                    (TextView) ViewBindings.findChildViewById(v, R.id.tvPushListItemContent2);
                            if (content2 != null) {
                                missingId = R.id.tvPushListItemDate;
                                TextView date = (TextView) ViewBindings.findChildViewById(v, R.id.tvPushListItemDate);
                                if (date != null) {
                                    missingId = R.id.tvPushListItemDate2;
                                    TextView date2 =
                                            (TextView) ViewBindings.findChildViewById(v, R.id.tvPushListItemDate2);
                                    if (date2 != null) {
                                        missingId = R.id.tvPushListItemTitle;
                                        TextView title =
                                                (TextView) ViewBindings.findChildViewById(v, R.id.tvPushListItemTitle);
                                        if (title != null) {
                                            missingId = R.id.tvPushListItemTitle2;
                                            TextView title2 = (TextView) ViewBindings.findChildViewById(v,
                                                    R.id.tvPushListItemTitle2);
                                            if (title2 != null) {
                                                ConstraintLayout root = (ConstraintLayout) v;
                                                // Reached only when all ten lookups succeed; the
                                                // inflated root must itself be a ConstraintLayout or
                                                // this cast throws.
                                                ItemPushListBinding binding = new ItemPushListBinding(root,
                                                        belnoVexContainer, msgList, content, content2, date,
                                                        date2, title, title2);
                                                return new PushViewHolder(this, binding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 필수 뷰가 없으면 해당 ID 이름과 함께 실패
        String message = "Missing required view with ID: ".concat(v.getResources().getResourceName(missingId));
        // For example, if tvPushListItemDate is absent, missingId was set to it just before the
        // failed lookup, so the message ends with that view's full resource name.
        throw new NullPointerException(message);
    }

    @Override
    public final void onBindViewHolder(PushViewHolder viewHolder, int position) {
        PushViewHolder holder = (PushViewHolder) viewHolder;
        PushMessage item = dataSet.get(position);

        // Both containers are set on every bind because a holder can be recycled between the two
        // row kinds.
        if (item.isBelnoVex) {
            holder.binding.clPushListBelnoVexContainer.setVisibility(View.VISIBLE);
            holder.binding.clPushListMsgList.setVisibility(View.GONE);

            // 핑거푸시
            holder.binding.tvPushListItemTitle.setText(item.title);
            holder.binding.tvPushListItemContent.setText(item.content);
            holder.binding.tvPushListItemDate.setText(item.date);
            // A new listener is made per bind, so it always carries the item this holder currently
            // shows.
            holder.binding.getRoot().setOnClickListener(new PushItemClickListener(item, holder, holder.adapter));

            // A recycled row drops the highlight of the message it showed before.
            holder.binding.clPushListBelnoVexContainer.setBackground(null);
            // 확인되지 않았다면
            // 오늘 날짜가 발행일보다 이전이면 배경을 CFF7DA로 표시
            if (item.opened.equals("N")) {
                // Today and the derived date both go through the yyyyMMdd pattern, so time of day
                // is dropped and the comparison is by calendar day.
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
                try {
                    Calendar cal = Calendar.getInstance();
                    final String today = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());

                    // For these rows item.date is the "yyyy.MM.dd HH:mm:ss" text built by
                    // PushListCallback, or "" when its source failed to parse; the string returned
                    // here must start with a yyyyMMdd date or parse throws.
                    final String strPush = DateUtils.weekLaterDate(item.date);
                    final Date datePush = formatDate.parse(strPush);
                    final Date dateToday = formatDate.parse(today);

                    // Highlights only while today is strictly before the derived date: with a
                    // derived "20240110", a today of "20240109" highlights and "20240110" does
                    // not.
                    if (dateToday.compareTo(datePush) < 0) {
                        int color = holder.binding.getRoot().getContext().getColor(R.color.CFF7DA);
                        holder.binding.clPushListBelnoVexContainer.setBackgroundColor(color);
                    }
                } catch (ParseException e) {
                    // On a parse failure the row keeps the null background set above, so it shows
                    // no highlight.
                    e.printStackTrace();
                }
            }

        } else {

            // 회원 리스트 push
            holder.binding.clPushListBelnoVexContainer.setVisibility(View.GONE);
            // Member rows fill the second set of views; their date text is createdAt, already
            // formatted by ResponseCallback.
            holder.binding.clPushListMsgList.setVisibility(View.VISIBLE);
            holder.binding.tvPushListItemTitle2.setText(item.title);
            holder.binding.tvPushListItemContent2.setText(item.messageContent);
            holder.binding.tvPushListItemDate2.setText(item.createdAt);
            // Member rows get a DispatchClickListener instead of PushItemClickListener, so the
            // BelnoVex click report is not sent for them.
            holder.binding.getRoot().setOnClickListener(new DispatchClickListener(holder.adapter, 1, item));
        }
    }

    @Override
    public final int getItemCount() {
        return dataSet.size();
    }
}
