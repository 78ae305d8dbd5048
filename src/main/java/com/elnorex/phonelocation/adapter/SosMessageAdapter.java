/*
 * Lists SOS records, showing who asked for help and when, and for resolved records when they were
 * marked safe. A tap goes to OnSosClickListener only while the record is PENDING. setSosList
 * replaces the list and redraws it, and a null list shows no rows. Every display choice in
 * onBindViewHolder depends only on whether the status equals SosStatusEnum.PENDING. Any other
 * status, including null, is shown as safe.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.net.net.constants.SosStatusEnum;
import com.elnorex.phonelocation.util.DateUtils;

import java.util.List;

/**
 * SOS 保护消息
 */
public class SosMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SosInfoVO> sosList;
    private OnSosClickListener listener;

    public SosMessageAdapter(Context context, OnSosClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SosMessageAdapter setSosList(List<SosInfoVO> sosList) {
        this.sosList = sosList;
        notifyDataSetChanged();
        return this;
    }

    public List<SosInfoVO> getSosList() {
        return sosList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_sos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        SosInfoVO sosInfoVO = sosList.get(position);

        SosStatusEnum status = sosInfoVO.getStatus();

        // A pending record shows the user name with a help-request phrase, and any other status
        // shows the name with a safe phrase.
        viewHolder.contentView.setText(status == SosStatusEnum.PENDING ? sosInfoVO.getUserName() + " 正在向你求助"
                : sosInfoVO.getUserName() + "  已安全");
        // Dark red for a pending record and green for any other status, using the same test as the
        // text.
        viewHolder.contentView.setTextColor(status == SosStatusEnum.PENDING ? Color.parseColor("#980000") : Color.parseColor("#009933"));

        // getHelpTime() is always dereferenced, so every record needs a help time. The pattern
        // gives minute precision.
        viewHolder.sosDateView.setText(DateUtils.formatTimestamp(sosInfoVO.getHelpTime().getTime(), "yyyy-MM-dd HH:mm"));

        // A pending record hides the safe date with GONE, so it takes no space in the row.
        viewHolder.safeDateView.setVisibility(status == SosStatusEnum.PENDING ? View.GONE : View.VISIBLE);
        // getSafeTime() is read only when the record is not pending, so a pending record may have
        // no safe time. A resolved record shows a dash before the formatted safe time.
        viewHolder.safeDateView.setText(status == SosStatusEnum.PENDING ? ""
                : " — " + DateUtils.formatTimestamp(sosInfoVO.getSafeTime().getTime(), "yyyy-MM-dd HH:mm"));

        // The location action text appears only for pending records; the others show nothing.
        viewHolder.statusView.setText(status == SosStatusEnum.PENDING ? "查看位置" : "");

        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whatever their
        // status.
        viewHolder.clickIcon.setVisibility(status == SosStatusEnum.PENDING ? View.VISIBLE : View.INVISIBLE);
        // Refreshed on every bind because holders are recycled; onClick uses it to find the
        // record.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return sosList == null ? 0 : sosList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentView;
        private TextView sosDateView;
        private TextView safeDateView;
        private TextView statusView;
        private View clickIcon;
        private RelativeLayout itemRoot;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvContent);
            sosDateView = itemView.findViewById(R.id.tvSosDate);
            safeDateView = itemView.findViewById(R.id.tvSafeDate);
            statusView = itemView.findViewById(R.id.tvStatus);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            clickIcon = itemView.findViewById(R.id.ivClick);

            itemRoot.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    SosInfoVO bean = sosList.get(position);
                    // Taps on records that are not pending are ignored. listener is not
                    // null-checked, so the constructor must receive one.
                    if (bean.getStatus() == SosStatusEnum.PENDING) {
                        listener.onSosClick(bean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnSosClickListener {
        void onSosClick(SosInfoVO sosInfoVO);
    }
}
