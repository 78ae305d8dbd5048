/*
 * Shows purchasable products as selectable cards, each with a feature summary and a price, and
 * tracks a single selection. Tapping a card clears the checked flag on every product, sets it on
 * the tapped product, stores that product in selected and redraws the list. Card backgrounds are
 * drawn from the checked flag on the ProductVO objects themselves. setSelected stores a reference
 * only and neither changes any checked flag nor redraws. ProductListener declares no methods.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

/**
 * 商品选择适配器
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductVO> products;
    private ProductListener listener;
    /**
     * The product last tapped, or whatever setSelected stored; null until one of these happens.
     */
    private ProductVO selected;

    public ProductAdapter(Context context, ProductListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public ProductVO getSelected() {
        return selected;
    }

    public ProductAdapter setSelected(ProductVO selected) {
        this.selected = selected;
        return this;
    }

    public ProductAdapter setProducts(List<ProductVO> products) {
        this.products = products;
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO product = products.get(position);
        // The background follows the product's own checked flag, not the selected field, so the
        // two can differ after setSelected.
        viewHolder.itemRoot.setBackgroundResource(product.isChecked() ? R.drawable.oval_pay_selected : R.drawable.oval_pay_default);
        viewHolder.timeView.setText(describeFeatures(product));
        // stripTrailingZeros drops trailing zeros, for example 12.50 shows as "12.5" and 30.00 as
        // "30".
        viewHolder.moneyView.setText(product.getPrice().stripTrailingZeros().toPlainString());
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemRoot;
        private TextView timeView;
        private TextView unitView;
        private TextView moneyView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            timeView = itemView.findViewById(R.id.tvTime);
            moneyView = itemView.findViewById(R.id.tvMoney);
            unitView = itemView.findViewById(R.id.tvUnit);

            // The listener is attached only when the item view has none yet.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Flags are cleared first so only one product stays checked after the tap.
            clearSelection();
            // getAdapterPosition is read at click time, so the holder keeps no stored position.
            selected = products.get(getAdapterPosition());
            selected.setChecked(true);
            // A full redraw lets both the newly checked card and the previously checked one change
            // background.
            notifyDataSetChanged();
        }
    }

    /**
     * Each feature becomes one line and the lines are joined with "\n". An amount limit adds the
     * amount description followed by "次", and an expiry limit adds the length and the unit
     * description. For example, an amount description of "10" with no expiry gives "10次". A
     * feature with neither limit gives the permanent-member text.
     */
    private String describeFeatures(ProductVO product) {
        return Linq.of(product.getProductFeatures())
                .map( feature -> {
                    StringBuilder featureBuild = new StringBuilder();
                    if (feature.isLimitAmount()) {
                        featureBuild.append(feature.getAmountDesc() + "次");
                    }
                    if (feature.isLimitExpireTime()) {
                        featureBuild.append(feature.getExpireLength() + feature.getExpireUnit().getDesc());
                    }
                    if (!feature.isLimitAmount() && !feature.isLimitExpireTime()) {
                        featureBuild.append("永久会员");
                    }
                    return featureBuild.toString();
                })
                .join("\n");
    }

    /**
     * Resets the flag on all products; a null list is skipped.
     */
    private void clearSelection() {
        if (products != null) {
            for (ProductVO product : products) {
                product.setChecked(false);
            }
        }
    }

    public interface ProductListener {

    }
}
