/*
 * Shows the VIP plans and buys one through Google Play billing. onCreate reads the stored VIP
 * expiry to mark the advantage icons and days left, creates an IabHelper and starts its
 * asynchronous setup; a successful setup queries inventory, and onQueryInventoryFinished turns
 * each SKU's details into a VipPlan row, marking plans bought within their term. A row click
 * launches a one-time or subscription purchase flow, and onIabPurchaseFinished stores a new expiry
 * and VIP type in Prefs. mHelper is shared by these callbacks and disposed in onDestroy.
 */
package com.syreno.hideme.vip;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.syreno.hideme.R;
import com.syreno.hideme.bill.IabHelper;
import com.syreno.hideme.bill.IabResult;
import com.syreno.hideme.bill.Inventory;
import com.syreno.hideme.bill.Purchase;
import com.syreno.hideme.bill.PurchaseIdentifierGenerator;
import com.syreno.hideme.bill.SkuDetails;
import com.syreno.hideme.faq.FaqActivity;
import com.syreno.hideme.pref.Prefs;

import java.util.ArrayList;
import java.util.List;

import static com.syreno.hideme.vip.VipUtils.ONE_TIME_VIP_TYPE;
import static com.syreno.hideme.vip.VipUtils.SKU_1_MONTH;
import static com.syreno.hideme.vip.VipUtils.SKU_1_MONTH_SUB;
import static com.syreno.hideme.vip.VipUtils.SKU_6_MONTHS_SUB;
import static com.syreno.hideme.vip.VipUtils.SKU_ITEMS;
import static com.syreno.hideme.vip.VipUtils.SUB_VIP_TYPE;

/**
 * Acts as the plan list's click listener and as both billing callbacks, so the adapter and
 * IabHelper report back into this activity.
 */
public class GetVipActivity extends AppCompatActivity implements GetVipPlanAdapter.GetVipItemListener,
    IabHelper.OnIabPurchaseFinishedListener,
    IabHelper.QueryInventoryFinishedListener {

  private static final long THOUSAND = 1000;
  /**
   * Times are in milliseconds, so terms are DAY_SECONDS * THOUSAND * days; all are long, so 30
   * days, 2,592,000,000 ms, and 180 days, 15,552,000,000 ms, do not overflow int.
   */
  private static final long DAY_SECONDS = 24 * 60 * 60;
  private static final long DAYS_IN_MONTH = 30;
  private static final long DAYS_IN_SIX_MONTHS = 30 * 6;

  @Bind(R.id.vip_plan_recycler) RecyclerView vipPlanRecycler;
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.faq) ImageView faq;
  @Bind(R.id.price_progress_bar) ProgressBar progressBar;
  @Bind(R.id.coordinator) CoordinatorLayout coordinator;
  @Bind(R.id.icon_vip_advantage) TextView iconVipAdvantage;
  @Bind(R.id.icon_no_ad_advantage) TextView iconNoAdAdvantage;
  @Bind(R.id.icon_unlim_advantage) TextView iconUnlimAdvantage;
  @Bind(R.id.vip_days_left_count) TextView vipDaysLeftCount;
  @Bind(R.id.vip_days_left_label) TextView vipDaysLeftLabel;
  // The helper object
  private IabHelper mHelper;
  private static final int RC_REQUEST = 10001;
  /**
   * Both fields are derived once in onCreate from the stored expiry and read only by initUi.
   */
  private boolean isVip = false;
  private int daysLeft = 0;

  @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_get_vip);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The default of -1 stands for no stored expiry and is never greater than the current time, so
    // isVip stays false.
    long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1);
    if (vipExpirationDate > System.currentTimeMillis()) {
      isVip = true;
      // Whole days left plus one: an expiry 36 hours away gives 129,600 s / 86,400 = 1 by integer
      // division, plus 1 = 2, and a few minutes left gives 1.
      daysLeft = (int) ((((vipExpirationDate - System.currentTimeMillis()) / THOUSAND) / DAY_SECONDS)) + 1;
    }

    vipPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
    vipPlanRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    String base64EncodedPublicKey = getString(R.string.app_key);

    mHelper = new IabHelper(this, base64EncodedPublicKey);

    // enable debug logging (for a production application, you should set this to false).
    mHelper.enableDebugLogging(true);

    // The billing results arrive later through callbacks; onQueryInventoryFinished is what swaps
    // the progress bar for the plan list.
    initInventoryList();
    initUi();
  }

  /**
   * Starts IabHelper setup and, only if it succeeds, queries the inventory for the three VIP SKUs,
   * with the result going to onQueryInventoryFinished. On setup failure a toast is shown and the
   * progress bar stays.
   */
  private void initInventoryList() {
    // Start setup. This is asynchronous and the specified listener
    // will be called once setup completes.
    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
          // Oh no, there was a problem.
          Toast.makeText(GetVipActivity.this, R.string.in_app_unrecognized_error, Toast.LENGTH_SHORT)
              .show();
          return;
        }

        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(SKU_1_MONTH);
        additionalSkuList.add(SKU_1_MONTH_SUB);
        additionalSkuList.add(SKU_6_MONTHS_SUB);
        mHelper.queryInventoryAsync(true, additionalSkuList, GetVipActivity.this);
      }
    });
  }

  @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
  private void initUi() {
    if (isVip) {
      iconVipAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
      iconNoAdAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
      iconUnlimAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
      if (daysLeft != 0) {
        vipDaysLeftCount.setText(String.valueOf(daysLeft));
        vipDaysLeftCount.setVisibility(View.VISIBLE);
        vipDaysLeftLabel.setVisibility(View.VISIBLE);
      }
    } else {
      iconVipAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0);
      iconNoAdAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0);
      iconUnlimAdvantage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0);
      vipDaysLeftCount.setVisibility(View.GONE);
      vipDaysLeftLabel.setVisibility(View.GONE);
    }
  }

  @Override
  public void onBackPressed() {
    // Leaving asks for confirmation: the positive button only dismisses the dialog and keeps the
    // user here, the negative button finishes the activity, and the dialog cannot be dismissed by
    // back or an outside tap.
    new MaterialDialog.Builder(this)
        .title(R.string.alert_vip_no_buy_title)
        .content(R.string.alert_vip_no_buy_message)
        .cancelable(false)
        .positiveText(R.string.yes_buy_action)
        .negativeText(R.string.no_action)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.cancel();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            GetVipActivity.this.finish();
          }
        })
        .show();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers a destroy that comes before onCreate created the helper.
    if (mHelper != null) mHelper.dispose();
    mHelper = null;
  }

  @OnClick(R.id.faq) void openFaq() {
    Intent intent = new Intent(this, FaqActivity.class);
    startActivity(intent);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar up arrow goes through the same confirmation dialog as the back key.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return false;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
  @Override
  public void onItemClick(VipPlan plan) {
    // Picks the flow by the type parsed from the SKU JSON, "inapp" or "subs"; any other type only
    // shows a snackbar. Both flows report to onIabPurchaseFinished with RC_REQUEST.
    if (plan.type.equals("inapp")) mHelper.launchPurchaseFlow(this, plan.productId, RC_REQUEST,
        GetVipActivity.this, PurchaseIdentifierGenerator.nextPurchaseId());
    else if (plan.type.equals("subs")) mHelper.launchSubscriptionPurchaseFlow(this, plan.productId, RC_REQUEST,
        GetVipActivity.this, PurchaseIdentifierGenerator.nextPurchaseId());
    else Snackbar.make(coordinator, R.string.vip_unrecognized_type_error, Snackbar.LENGTH_LONG).show();
  }

  @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    if (result.isFailure()) Snackbar.make(coordinator, R.string.purchase_error, Snackbar.LENGTH_LONG).show();
    else {
      long expirationDate;
      int purchasedVip;
      // The expiry counts from now, not from the purchase time: the one-month SKUs add
      // 2,592,000,000 ms and the six-month one 15,552,000,000 ms.
      if (purchase.getSku().equals(SKU_1_MONTH)) {
        expirationDate = System.currentTimeMillis() + (DAY_SECONDS * THOUSAND * DAYS_IN_MONTH);
        purchasedVip = ONE_TIME_VIP_TYPE;
      } else if (purchase.getSku().equals(SKU_1_MONTH_SUB)) {
        expirationDate = System.currentTimeMillis() + (DAY_SECONDS * THOUSAND * DAYS_IN_MONTH);
        purchasedVip = SUB_VIP_TYPE;
      } else if (purchase.getSku().equals(SKU_6_MONTHS_SUB)) {
        expirationDate = System.currentTimeMillis() + (DAY_SECONDS * THOUSAND * DAYS_IN_SIX_MONTHS);
        purchasedVip = SUB_VIP_TYPE;
      } else {
        Snackbar.make(coordinator, R.string.vip_unrecognized_item, Snackbar.LENGTH_LONG);
        finish();
        return;
      }

      // VIP_EXPIRATION_DATE is the key onCreate reads, so the next opening of this screen shows
      // the new expiry; VIP_TYPE gets ONE_TIME_VIP_TYPE or SUB_VIP_TYPE.
      Prefs.instance().putLong("VIP_EXPIRATION_DATE", expirationDate);
      Prefs.instance().putInt("VIP_TYPE", purchasedVip);
      initInventoryList();
    }
    finish();
  }

  @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    // On success and on failure the progress bar is hidden and the list shown, but only a
    // successful query sets an adapter.
    progressBar.setVisibility(View.GONE);
    vipPlanRecycler.setVisibility(View.VISIBLE);

    if (!result.isFailure()) {
      Gson gson = new Gson();
      List<VipPlan> plans = new ArrayList<>();
      // Plans follow SKU_ITEMS order; a SKU without details in the inventory is left out of the
      // list.
      for (String SKU_ITEM : SKU_ITEMS) {
        SkuDetails itemDetails = inventory.getSkuDetails(SKU_ITEM);
        if (itemDetails != null) {
          // Gson maps the SKU details JSON onto VipPlan by field name; isPurchased keeps its false
          // default unless set below.
          VipPlan plan = gson.fromJson(itemDetails.getJson(), VipPlan.class);
          Purchase planPurchase = inventory.getPurchase(SKU_ITEM);
          // A plan counts as purchased while less than its term has passed since the purchase: a
          // one-month SKU bought 10 days ago is purchased, one bought 31 days ago is not.
          if (planPurchase != null) {
            if (planPurchase.getSku().equals(SKU_1_MONTH) || planPurchase.getSku().equals(SKU_1_MONTH_SUB)) {
              long endTime = planPurchase.getPurchaseTime() + (DAY_SECONDS * THOUSAND * DAYS_IN_MONTH);
              if (System.currentTimeMillis() < endTime) plan.isPurchased = true;
            } else if (planPurchase.getSku().equals(SKU_6_MONTHS_SUB)) {
              long endTime = planPurchase.getPurchaseTime() + (DAY_SECONDS * THOUSAND * DAYS_IN_SIX_MONTHS);
              if (System.currentTimeMillis() < endTime) plan.isPurchased = true;
            }
          }
          plans.add(plan);
        }
      }
      GetVipPlanAdapter adapter = new GetVipPlanAdapter(this, plans);
      adapter.setClickListener(this);
      vipPlanRecycler.setAdapter(adapter);
    }
  }
}
