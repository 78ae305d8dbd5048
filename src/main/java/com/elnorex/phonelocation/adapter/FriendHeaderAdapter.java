/*
 * Shows a header row at position 0 and friend name rows after it, each kind using its own layout.
 * The header view is kept when it is inflated so the ViewHolder constructor can tell which views
 * to look up and where to attach the click listener. Header taps reach OnHeaderListener through
 * notifyHeaderClick, which does nothing when no listener was given. setFriends replaces the list
 * and redraws every row.
 */
package com.elnorex.phonelocation.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * 好友列表数据适配器
 */
public class FriendHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_DATA = 0;

    private Activity activity;
    private OnHeaderListener listener;
    private List<UserVO> friends;
    private View headerView;

    public FriendHeaderAdapter(Activity activity, OnHeaderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public FriendHeaderAdapter setFriends(List<UserVO> friends) {
        this.friends = friends;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getFriends() {
        return friends;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a data row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_friend_header, parent, false);
            // Kept so the ViewHolder constructor, which runs next, can tell a header from a data
            // row by identity.
            headerView = view;
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_header_friend_data, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Header rows need no data binding; their views and listener are set up in the
        // constructor.
        if (itemViewType == VIEW_TYPE_DATA) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The adapter position is used directly as the index into friends, and the item count
            // equals friends.size().
            UserVO userVO = friends.get(position);
            // An empty or null remark shows an empty name instead of placeholder text.
            viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "" : userVO.getFriendRemark());
            viewHolder.position = position;
        } else if (itemViewType == VIEW_TYPE_HEADER) {
            ViewHolder viewHolder = (ViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so not even the header row appears until setFriends
        // supplies a list.
        return friends == null ? 0 : friends.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView hintView;
        private LinearLayout rootLayout;
        private LinearLayout headerRoot;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Compared by identity with the view just inflated, so only the header holder looks up
            // the header views and only data holders look up the name and row root.
            if (FriendHeaderAdapter.this.headerView == itemView) {
                headerRoot = itemView.findViewById(R.id.itemHeaderRoot);
                hintView = itemView.findViewById(R.id.tvHint);
                headerRoot.setOnClickListener(this);
            } else {
                nameView = itemView.findViewById(R.id.tvName);
                rootLayout = itemView.findViewById(R.id.clItemRoot);
                rootLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clItemRoot:
                    UserVO userVO = friends.get(position);
                    break;
                case R.id.itemHeaderRoot:
                    notifyHeaderClick();
                    break;
                default:
                    break;
            }
        }

    }

    private void notifyHeaderClick() {
        if (listener != null) {
            listener.onHeaderClick();
        }
    }

    public interface OnHeaderListener {
        void onHeaderClick();
    }
}
