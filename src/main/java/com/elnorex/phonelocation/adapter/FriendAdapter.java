/*
 * Shows friends as rows with a display name and phone number, and passes taps on each row's locate
 * button to an OnLocateListener as a list index. setFriends swaps the list and redraws all rows,
 * and a null list shows no rows at all.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * 好友列表数据适配器
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnLocateListener listener;
    private List<UserVO> friends;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnLocateListener listener) {
        this.listener = listener;
    }

    public FriendAdapter setFriends(List<UserVO> friends) {
        this.friends = friends;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getFriends() {
        return friends;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = friends.get(position);
        // An empty or null remark shows placeholder text; otherwise the remark is shown with " -"
        // appended, so a remark of "Mom" is displayed as "Mom -".
        viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark() + " -");

        // The colour follows the same test as the text: dark gray for the placeholder, black for a
        // real remark.
        int color = TextUtils.isEmpty(userVO.getFriendRemark()) ?
                context.getResources().getColor(R.color.dark_gray) : context.getResources().getColor(R.color.black);
        viewHolder.nameView.setTextColor(color);
        viewHolder.phoneView.setText(userVO.getUserName());
        // Stored on every bind because holders are recycled; onClick reports this value as the
        // tapped index.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView phoneView;
        private View locateButton;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            phoneView = itemView.findViewById(R.id.tvPhone);
            locateButton = itemView.findViewById(R.id.btnLocation);
            // Only the locate button listens for clicks, so a tap elsewhere on the row does
            // nothing.
            locateButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // listener is not null-checked, so setListener must have been called before any locate
            // button can be tapped.
            listener.onLocate(position);
        }
    }

    public interface OnLocateListener {
        void onLocate(int index);

    }
}
