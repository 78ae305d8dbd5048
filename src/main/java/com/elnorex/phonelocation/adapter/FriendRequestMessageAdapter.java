/*
 * Lists incoming friend requests, each row showing who asked, when, and the request status. A tap
 * on a row goes to OnRequestClickListener only while that request is still pending. setRequests
 * replaces the list and redraws it, and a null list shows no rows. Each holder records its bound
 * position so that a click can look up its request again.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.util.DateUtils;

import java.util.List;

/**
 * 加好友请求
 */
public class FriendRequestMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JPushBean> requests;
    private OnRequestClickListener listener;

    public FriendRequestMessageAdapter(Context context, OnRequestClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FriendRequestMessageAdapter setRequests(List<JPushBean> requests) {
        this.requests = requests;
        notifyDataSetChanged();
        return this;
    }

    public List<JPushBean> getRequests() {
        return requests;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_firend_request, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        JPushBean requestBean = requests.get(position);
        // The requester's user name comes first, followed by a fixed phrase.
        viewHolder.contentView.setText(requestBean.getUserName() + " 请求关注你");
        // The creation time is passed to DateUtils.formatIsoDate for display.
        viewHolder.dateView.setText(DateUtils.formatIsoDate(requestBean.getCreateTime()));

        // getRequestStatus() is dereferenced here, so every request must carry a non-null status.
        viewHolder.statusView.setText(requestBean.getRequestStatus().getDesc());

        // The arrow shows only on pending requests. INVISIBLE rather than GONE keeps its space, so
        // rows line up whatever their status.
        viewHolder.clickIcon.setVisibility(requestBean.getRequestStatus() == FriendRequestStatusEnum.PENDING ? View.VISIBLE : View.INVISIBLE);
        // Refreshed on every bind because holders are recycled; onClick reads it to find the
        // request.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return requests == null ? 0 : requests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentView;
        private TextView dateView;
        private TextView statusView;
        private View clickIcon;
        private RelativeLayout itemRoot;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvContent);
            dateView = itemView.findViewById(R.id.tvDate);
            statusView = itemView.findViewById(R.id.tvStatus);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            clickIcon = itemView.findViewById(R.id.ivClick);

            // The listener is on the row root, so a tap anywhere on the row counts.
            itemRoot.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    JPushBean bean = requests.get(position);
                    // Taps on requests in any other status are ignored, which matches the arrow
                    // shown only on pending rows. listener is not null-checked, so the constructor
                    // must receive one.
                    if (bean.getRequestStatus() == FriendRequestStatusEnum.PENDING) {
                        listener.onRequestClick(bean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnRequestClickListener {
        void onRequestClick(JPushBean requestBean);
    }
}
