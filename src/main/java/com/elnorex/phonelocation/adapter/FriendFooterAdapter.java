/*
 * Shows friend rows followed by one footer row, which always sits last. getItemCount adds one slot
 * for the footer, and getItemViewType marks only the last position as the footer. The footer
 * layout is kept in footerView when it is inflated, and the ViewHolder constructor compares its
 * item view with it to choose which views to look up and listen on. A tap on the footer goes to
 * OnFooterListener, which may be null. A tap on a friend row opens LocationActivity for that
 * friend.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * 好友列表数据适配器
 */
public class FriendFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnFooterListener listener;
    private List<UserVO> friends;
    private View footerView;

    public FriendFooterAdapter(Context context, OnFooterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // With n friends there are n + 1 items, so positions 0 to n-1 are friends (type 0) and
        // position n is the footer (type 1). With a null list the only item, position 0, is the
        // footer.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_footer, parent, false);
            // Set before the ViewHolder is built so that its constructor can recognise this exact
            // view as the footer.
            footerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer holders need no binding; their click listener is attached once in the
        // constructor.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            UserVO userVO = friends.get(position);
            // An empty or null remark shows placeholder text in dark gray; otherwise the remark is
            // shown unchanged in black.
            viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());

            int color = TextUtils.isEmpty(userVO.getFriendRemark()) ?
                    context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.black);
            viewHolder.nameView.setTextColor(color);
            viewHolder.phoneView.setText(userVO.getUserName());
            viewHolder.position = position;
        }

    }

    @Override
    public int getItemCount() {
        return friends == null ? 1 : friends.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView phoneView;
        private ConstraintLayout rootLayout;
        private View footerView;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);

            // An identity check against the view just inflated in onCreateViewHolder; it holds
            // because the holder is built on the same call, right after inflation.
            if (FriendFooterAdapter.this.footerView == itemView) {
                footerView = itemView.findViewById(R.id.footer_item);
                footerView.setOnClickListener(this);
            } else {
                nameView = itemView.findViewById(R.id.tvName);
                phoneView = itemView.findViewById(R.id.tvPhone);
                rootLayout = itemView.findViewById(R.id.clItemRoot);
                rootLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.footer_item:
                    notifyFooterClick();
                    break;
                case R.id.clItemRoot:
                    // The phone is read back from the bound TextView and trimmed. The name is
                    // passed as displayed, so a friend without a remark passes the placeholder
                    // text.
                    LocationActivity.start(context, phoneView.getText().toString().trim(), nameView.getText().toString(), 0);
                    break;
                default:
                    break;
            }
        }
    }

    private void notifyFooterClick() {
        if (listener != null) {
            listener.onFooterClick();
        }
    }

    public interface OnFooterListener {
        void onFooterClick();
    }
}
