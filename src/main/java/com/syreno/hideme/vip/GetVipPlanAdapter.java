/*
 * Renders VipPlan objects as rows with a title and a price and reports clicks to one listener.
 * onCreateViewHolder inflates the plan_item layout, onBindViewHolder hands the plan at that
 * position to ViewHolder.setData, and each holder forwards clicks on its row and its buy button,
 * with the plan it shows, to the listener given to setClickListener. The constructor's context
 * supplies strings and colors.
 */
package com.syreno.hideme.vip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syreno.hideme.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import static com.syreno.hideme.vip.VipUtils.SKU_1_MONTH;
import static com.syreno.hideme.vip.VipUtils.SKU_1_MONTH_SUB;
import static com.syreno.hideme.vip.VipUtils.SKU_6_MONTHS_SUB;

public class GetVipPlanAdapter extends RecyclerView.Adapter<GetVipPlanAdapter.ViewHolder> {

  /**
   * Kept as the reference passed in; getItemCount reads its size on each call.
   */
  private final List<VipPlan> items;
  private GetVipItemListener mListener;
  private Context context;

  public GetVipPlanAdapter(Context context, List<VipPlan> items) {
    this.context = context;
    this.items = items;
  }

  public void setClickListener(GetVipItemListener listener){
    mListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.plan_item, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.setData(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public interface GetVipItemListener {
    void onItemClick(VipPlan plan);
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Prices come in micros, millionths of a currency unit: 4,990,000 / 1,000,000 = 4.99.
     */
    public static final int DIVIDER = 1000000;
    public static final String CURRENCY_PLACEHOLDER = "%s %s";
    /**
     * Always two decimals and at least one integer digit: 0.5 formats as 0.50.
     */
    public static final String PATTERN = "##0.00";
    public TextView baseCost;
    public TextView specialCost;
    public TextView specialCostDiscount;
    public Button buyButton;
    public TextView planTitle;
    public VipPlan plan;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      planTitle = (TextView) itemView.findViewById(R.id.title);
      baseCost = (TextView) itemView.findViewById(R.id.base_cost);
      specialCost = (TextView) itemView.findViewById(R.id.special_cost);
      specialCostDiscount = (TextView) itemView.findViewById(R.id.special_offer_discount);
      buyButton = (Button) itemView.findViewById(R.id.buy_button);
      buyButton.setOnClickListener(this);
    }

    public void setData(VipPlan plan) {
      this.plan = plan;
      if (this.plan.isPurchased) {
        buyButton.setText(R.string.purchased_title);
        planTitle.setTextColor(ContextCompat.getColor(context, R.color.accentGray));
        baseCost.setTextColor(ContextCompat.getColor(context, R.color.accentGray));
        buyButton.setBackgroundResource(R.drawable.purchased_button_bckgnd);
      }

      String planTitleText;
      // The three known SKUs get titles from string resources; any other product uses the title
      // from its SKU details.
      if (plan.productId.equals(SKU_1_MONTH)) {
        planTitleText = context.getString(R.string.vip_one_month);
      } else if (plan.productId.equals(SKU_1_MONTH_SUB)) {
        planTitleText = context.getString(R.string.vip_monthly_sub);
      } else if (plan.productId.equals(SKU_6_MONTHS_SUB)) {
        planTitleText = context.getString(R.string.vip_six_months_sub);
      } else {
        planTitleText = this.plan.title;
      }
      planTitle.setText(planTitleText);

      float cost = this.plan.priceAmountMicros / (float) DIVIDER;
      DecimalFormat decimalFormat = new DecimalFormat(PATTERN);
      String formatPrice = decimalFormat.format(cost);
      // Currency code, then the number: USD with 4,990,000 micros shows as "USD 4.99" where the
      // default locale uses a dot, since DecimalFormat follows the default locale and only the
      // outer format uses Locale.US.
      baseCost.setText(String.format(Locale.US, CURRENCY_PLACEHOLDER, this.plan.priceCurr, formatPrice));
    }

    @Override
    public void onClick(View v) {
      // Row and button clicks both land here with the plan last given to setData; with no listener
      // set, clicks do nothing.
      if (mListener != null) mListener.onItemClick(plan);
    }
  }
}
