/*
 * Shows the home screen: a two-page product pager (the month/week plan and the demand account), a
 * banner slot above it, a vertical announcement ticker and turn-in / turn-out buttons. send()
 * loads the index data, stores balances and flags in fields and preferences, forwards the result
 * to the child fragments through their Handlers via sendMessageToFrame, and writes it to a private
 * file that is read back when a later request fails. The fields status, pwd and type, filled by
 * initbasedata and the pager listener, decide which screen each button opens. A status of 0 means
 * no index has arrived yet, so the buttons call send() again instead of opening anything. onResume
 * and pull-to-refresh both re-run send() and getPrompt(), staggered by 100 ms and 200 ms.
 */
package com.core.carp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.autolistview.AbPullToRefreshView;
import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.bank_card.BindCardSelect2Activity;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.homepage.Frg_huoqilc;
import com.core.carp.homepage.Frg_yzhlc;
import com.core.carp.login.LoginActivity;
import com.core.carp.security.PersonalActivity;
import com.core.carp.security.SetTrapPassword;
import com.core.carp.trade.BankToHQActivity;
import com.core.carp.trade.HQToBankActivity;
import com.core.carp.trade.MonthZCActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.core.carp.v_pager.VerticalViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.BaseModel;
import model.Index;
import model.RadioInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页显示 月周利财+活期利财
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Bank status from the last index response, set in initbasedata. It stays 0 until a response
     * arrives. The buttons treat 0 as "no data yet" and 1 as "no card", and 2 opens
     * BindCardSelect2Activity. Any other value goes on to the transfer screens.
     */
    private int status;
    private TextView tv_monthlc;
    private TextView tv_huoqilc;
    private View line_month;
    private View line_huoqi;
    /**
     * Both banner fragments are created once in initData. onResume swaps one of them into
     * frm_banner, depending on the login state.
     */
    private LoginFragment loginFragment;
    private YesterdayIncomFragment yesterdayIncomFragment;
    private ImageView userInfoImage;

    /**
     * Child fragment manager, assigned in initData.
     */
    private FragmentManager fm;

    private ViewPager main_viewpager;//显示月周 or 活期的viewpager
    private String sum_money = "暂无收益";// 总金额
    private String day_now_syl;
    private String mon_now_syl;
    /**
     * Trade-password state from Index.getPwd(). In the turn-out flow, 2 opens the transfer screens
     * and 1 opens SetTrapPassword. Any other value does nothing.
     */
    private int pwd;
    /**
     * 底部的选项卡 0:月周方案， 1:活期宝
     */
    private int type;

    private VerticalViewPager mViewPager;
    private LinearLayout gonggaoLayout;
    /**
     * Bundle from the last successful send(), holding the Index under "mainobj". It is null until
     * then, so the message onResume posts before the first load carries no data.
     */
    private Bundle mbundle;

    /**
     * Cached root view. onCreateView reuses it, so initialization runs once per fragment instance.
     */
    private View inflate;
    private LoadingDialog waittingDialog;
    private Frg_huoqilc hqlicai;
    private Frg_yzhlc yzhlicai;
    private int count = 0;
    private FrameLayout frm_banner;
    private LinearLayout layout_banner;
    private ImageView newtipImage;
    private View gonggaoView;
    private AbPullToRefreshView mAbPullToRefreshView;
    private String uid;
    /**
     * Set by getPrompt when the server reports browse == 1. The notice click reports the visit
     * through getstatus only while this is true.
     */
    private boolean isNeedGetStatus;
    /**
     * "nodata" marks a balance that has not loaded yet. The turn-out flow checks for this value
     * and calls send() instead of opening a transfer screen.
     */
    private String monmoney = "nodata";
    private String hq_money = "nodata";
    /**
     * Payment type from the last gettongdao response, passed on to the bind-card screens. It is
     * null until gettongdao has succeeded once.
     */
    private String pay_way1;
    private ArrayList<RadioInfo> list = new ArrayList<>();
    /**
     * Null until getGongGao receives a non-empty list. Auto-scroll is first started only after
     * this adapter is set.
     */
    private RadioPagerAdapter radioPagerAdapter;

    /**
     * The first call inflates the layout and runs the three init steps. Later calls, for example
     * after the view is destroyed by a pager, return the same view tree with its state kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_main, null);
            initData();
            findViewById(inflate);
            initUI();
        }

        // The cached view may still be attached to the container from a previous call. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) inflate.getParent();
        if (parent != null)
            parent.removeView(inflate);

        return inflate;
    }

    /**
     * Runs before the views are found. The loading dialog shown here stays up until a send()
     * response, a hidden hint or onStop dismisses it.
     */
    @Override
    protected void initData() {
        if (getActivity() != null) {
            waittingDialog = new LoadingDialog(getActivity());
        }
        fm = getChildFragmentManager();
        // Frg_huoqilc and Frg_yzhlc come from getInstance. sendMessageToFrame later posts to these
        // same instances' Handlers.
        hqlicai = Frg_huoqilc.getInstance();
        yzhlicai = Frg_yzhlc.getInstance();
        count = PreferencesUtils.getIntFromSPMap(getActivity(), "banner");
        loginFragment = new LoginFragment();
        yesterdayIncomFragment = new YesterdayIncomFragment();
        if (waittingDialog != null) {
            waittingDialog.show();
        }
    }

    @Override
    protected void findViewById(View view) {
        frm_banner = (FrameLayout) view
                .findViewById(R.id.frm_banner);
        layout_banner = (LinearLayout) view
                .findViewById(R.id.lin_banner);
        main_viewpager = (ViewPager) view.findViewById(R.id.main_viewpager);
        // This local manager shadows the field, but both come from getChildFragmentManager, so the
        // two product pages are nested under this fragment.
        FragmentManager fm = getChildFragmentManager();
        MyPagerAdapter mp = new MyPagerAdapter(fm);
        main_viewpager.setAdapter(mp);
        // 底部tab切换点击
        tv_monthlc = (TextView) view
                .findViewById(R.id.tv_monthlc);
        tv_monthlc.setOnClickListener(this);
        tv_huoqilc = (TextView) view
                .findViewById(R.id.tv_huoqilc);
        tv_huoqilc.setOnClickListener(this);
        line_month = view.findViewById(R.id.line_month);
        line_huoqi = view.findViewById(R.id.line_huoqi);

        userInfoImage = (ImageView) view.findViewById(R.id.img_userInfo);
        userInfoImage.setOnClickListener(this);

        // Both buttons are handled in onClick. The screen they open depends on login state,
        // status, pwd and type.
        view.findViewById(R.id.main_turn_in).setOnClickListener(this);
        view.findViewById(R.id.main_turn_out).setOnClickListener(this);
        ImageView noticeImage = (ImageView) view.findViewById(R.id.img_notice);
        noticeImage.setOnClickListener(this);

        //公告
        mViewPager = (VerticalViewPager) view.findViewById(R.id.radio_viewpager);
        newtipImage = (ImageView) view.findViewById(R.id.img_newtip);
        gonggaoLayout = (LinearLayout) view.findViewById(R.id.lin_gonggaoLayout);
        gonggaoView = view.findViewById(R.id.view_gonggaoLine);

        // 上下拉刷新
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        // Pulling down runs onHeaderRefresh. The footer listener only closes the footer again.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    /**
     * Wires the tab pager and the ticker pager, and schedules the first announcement request.
     */
    @Override
    protected void initUI() {
        main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 0 selects the month/week tab and sets type 0, and
                // position 1 selects the demand tab and sets type 1. Swipes and tab clicks both
                // end up here, so type always follows the visible page.
                if (position % 2 == 0) {
                    // 月周方案
                    line_month.setVisibility(View.VISIBLE);
                    line_huoqi.setVisibility(View.INVISIBLE);
                    tv_monthlc.setTextColor(getResources().getColor(R.color.main_content_color));
                    tv_huoqilc.setTextColor(getResources().getColor(R.color.new_black));
                    type = 0;
                } else {
                    // 活期宝
                    line_month.setVisibility(View.INVISIBLE);
                    line_huoqi.setVisibility(View.VISIBLE);
                    tv_monthlc.setTextColor(getResources().getColor(R.color.new_black));
                    tv_huoqilc.setTextColor(getResources().getColor(R.color.main_content_color));
                    type = 1;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every page change in the ticker, by swipe or by timer, restarts the countdown. The next
        // automatic advance therefore comes BANNER_TIME after the last change.
        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startAutoScroll();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Announcements are requested 3 seconds after setup rather than right away, while the
        // fragment is still attached (a home that finished at once for the guide is not).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) getGongGao();
            }
        }, 3000);
    }

    private int currentPosition;
    private int nextPosition;
    private static final int VIEWPAGER_COUNT = 1000000;

    /**
     * Removing any queued message first keeps at most one advance pending. Repeated calls from
     * getGongGao and onPageSelected therefore do not speed up the ticker.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        scrollHandler.sendEmptyMessageDelayed(SCROLL_WHAT, BANNER_TIME);
    }

    private void stopAutoScroll() {
        scrollHandler.removeMessages(SCROLL_WHAT);
    }

    /**
     * Matches case 1 in scrollHandler. BANNER_TIME is the delay in milliseconds between automatic
     * ticker advances.
     */
    private int SCROLL_WHAT = 1;
    private long BANNER_TIME = 5000;
    /**
     * Created at field initialization on the main thread, so its messages run on the UI thread.
     * Each message calls changeCurrentItem, whose page change fires onPageSelected, which calls
     * startAutoScroll and queues the next message.
     */
    private Handler scrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    changeCurrentItem();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Moves the ticker one page forward and wraps at the end. With 3 announcements, position 2
     * equals getCount() - 1, so the next position is 0; from position 0 the next is 1.
     */
    private void changeCurrentItem() {
        currentPosition = mViewPager.getCurrentItem();
        if (currentPosition == radioPagerAdapter.getCount() - 1) {  // 到最后一张时回到第一个View
            nextPosition = 0;
        } else {
            nextPosition = currentPosition + 1;
        }
        mViewPager.setCurrentItem(nextPosition);
    }

    /**
     * When the fragment becomes hidden in a pager, the loading dialog is dismissed so it does not
     * stay over another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (waittingDialog != null) {
                waittingDialog.dismiss();
            }
        }
    }

    /**
     * Each time the screen returns, the banner slot is refreshed, the data is reloaded, and a
     * pending "isFromHdWeb" redirect is handled.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The transaction uses the activity's fragment manager, but the target container
        // frm_banner lies inside this fragment's layout.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (
                getActivity() != null) {
            if (!Check.is_login(getActivity())) {
                ft.replace(R.id.frm_banner, loginFragment);
            } else {
                // The last bundle is sent with what = 0, unlike the 1000 used by
                // sendMessageToFrame. The income fragment thus gets the previous data before the
                // new request returns.
                Message msg = new Message();
                msg.setData(mbundle);
                yesterdayIncomFragment.getHandler().sendMessage(msg);
                ft.replace(R.id.frm_banner, yesterdayIncomFragment);
            }
        }
        ft.commit();

        if (getActivity() != null) {
            // send() runs after 100 ms and getPrompt() after 200 ms, both on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPrompt();
                }
            }, 200);
        }
        // The flag is read as a nullable Boolean and checked for null before unboxing. It is reset
        // to false afterwards, so the redirect happens once each time the flag is set.
        if (getActivity() != null && PreferencesUtils.getBooleanFromSPMap(getActivity(), "isFromHdWeb") != null && PreferencesUtils.getBooleanFromSPMap(getActivity(), "isFromHdWeb")) {
            if (Check.is_login(getActivity())) {
                // Follows the same order as the turn-in button: 1 opens card binding, 0 reloads
                // the data, and anything else opens the month/week or demand turn-in screen by
                // type.
                if (1 == status) {
                    Intent intel = new Intent(getActivity(), BindCardActivity.class);
                    intel.putExtra("opencity", "nocity");
                    startActivity(intel);
                } else if (status == 0) {
                    send();
                } else {
                    if (type == 0) {
                        gettongdao();
                    } else {
                        startActivity(new Intent(getActivity(), BankToHQActivity.class));
                    }
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            PreferencesUtils.putBooleanToSPMap(getActivity(), "isFromHdWeb", false);
        }
    }

    /**
     * Asks the server whether there are unread announcements. The uid is sent only for a logged-in
     * user.
     */
    private void getPrompt() {
        if (getActivity() != null) {
            uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        }
        RequestParams params = new RequestParams();
        if ((getActivity() != null) && Check.is_login(getActivity())) {
            params.put("uid", uid);
        }
        MyhttpClient.get(UrlConfig.NEW_PROMPT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Pull-to-refresh starts both send() and getPrompt(), so each response closes the
                // refresh header and footer; whichever comes back first ends the spinner.
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                try {
                    String response = new String(responseBody, "UTF-8");
                    response = CommonUtil.transResponse(response);
                    JSONObject obj = new JSONObject(response);
                    // For any code other than 1000, the tip dot and isNeedGetStatus keep their
                    // previous values.
                    if (obj.getInt("code") == 1000) {
                        String data = obj.getString("data");
                        JSONObject objs = new JSONObject(data);
                        int browse = objs.getInt("browse");
                        if (browse == 1) {
                            newtipImage.setVisibility(View.VISIBLE);
                            isNeedGetStatus = true;
                        } else {
                            newtipImage.setVisibility(View.INVISIBLE);
                            isNeedGetStatus = false;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Click dispatch. The turn buttons check login first, then status, then pwd and type, and open
     * the first screen whose condition holds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_userInfo:
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.img_notice:
                // The visit is reported only when getPrompt flagged unread items. The announcement
                // screen opens either way, without waiting for the report.
                if (isNeedGetStatus) {
                    getstatus("1");
                }
                startActivity(new Intent(getActivity(), AnnouncementActivity.class));
                break;
            // Selecting the page makes the pager listener update the text colors and type. The
            // underline is also set here at once.
            case R.id.tv_monthlc:
                line_month.setVisibility(View.VISIBLE);
                line_huoqi.setVisibility(View.INVISIBLE);
                main_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_huoqilc:
                line_month.setVisibility(View.INVISIBLE);
                line_huoqi.setVisibility(View.VISIBLE);
                main_viewpager.setCurrentItem(1);
                break;
            // Example: logged in, status not 0, 1 or 2, pwd 2, type 0 and monmoney "1200": this
            // opens MonthZCActivity with monmoney. If monmoney were still "nodata", send() would
            // run instead.
            case R.id.main_turn_out:
                if (Check.is_login(getActivity())) {
                    if (1 == status) {// 1 是未绑卡
                        Intent bindIntent = new Intent(getActivity(), BindCardActivity.class);
                        // Both screens get the two balances and pay_way1, which is null unless
                        // gettongdao has already run.
                        if (type == 0) {// 月周方案
                            bindIntent.putExtra("isFromMainHqTurnOut", false);
                            bindIntent.putExtra("isHqDetailTrunIn", false);
                        } else {// 活期宝
                            bindIntent.putExtra("isFromMainHqTurnOut", true);
                        }
                        bindIntent.putExtra("hq_money", hq_money);
                        bindIntent.putExtra("monmoney", monmoney);
                        bindIntent.putExtra("pay_way", pay_way1);
                        startActivity(bindIntent);
                    } else if (2 == status) {
                        Intent intel = new Intent(getActivity(), BindCardSelect2Activity.class);
                        if (type == 0) {
                            intel.putExtra("isFromMainHqTurnOut", false);
                            intel.putExtra("isHqDetailTrunIn", false);
                        } else {
                            intel.putExtra("isFromMainHqTurnOut", true);
                            intel.putExtra("isMonDetailTrunIn", false);
                        }
                        intel.putExtra("monmoney", monmoney);
                        intel.putExtra("hq_money", hq_money);
                        intel.putExtra("pay_way", pay_way1);
                        intel.putExtra("type", "1");
                        startActivity(intel);
                    } else {
                        // A status of 0 means initbasedata has not run for any response yet, so
                        // the data is reloaded instead of acting on defaults.
                        if (status == 0) {// 未请求到数据
                            send();
                        } else {
                            // A pwd of 2 opens the transfer screen for the current tab. The
                            // balance must already be loaded, otherwise send() is called.
                            if (2 == pwd) {
                                if (type == 0) { // 月周转活期
                                    if (!"nodata".equals(monmoney)) {
                                        Intent intel = new Intent(getActivity(), MonthZCActivity.class);
                                        intel.putExtra("monmoney", monmoney);
                                        startActivity(intel);
                                    } else {
                                        send();
                                    }
                                } else {
                                    // 活期转银行卡
                                    if (!"nodata".equals(hq_money)) {
                                        Intent intel = new Intent(getActivity(), HQToBankActivity.class);
                                        intel.putExtra("hq_money", hq_money);
                                        startActivity(intel);
                                    } else {
                                        send();
                                    }
                                }
                            } else if (1 == pwd) {
                                // 设置交易密码
                                Intent setPwdintent = new Intent(getActivity(), SetTrapPassword.class);
                                if (type == 0) { // 月周转活期
                                    setPwdintent.putExtra("isFromMainHqTurnOut", false);
                                    setPwdintent.putExtra("isHqDetailTrunIn", false);
                                } else {// 活期转银行卡
                                    setPwdintent.putExtra("isFromMainHqTurnOut", true);
                                    setPwdintent.putExtra("isHqDetailTrunIn", false);
                                }
                                startActivity(setPwdintent);
                            }

                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // The turn-in flow does not look at pwd. With a bank card and loaded data it either
            // fetches the channel data through gettongdao (type 0) or opens BankToHQActivity (type
            // 1).
            case R.id.main_turn_in:
                if (Check.is_login(getActivity())) {// 判断用户是否登录
                    if (1 == status) {
                        Intent intel = new Intent(getActivity(), BindCardActivity.class);
                        if (type == 0) {// 月周方案
                            intel.putExtra("isFromMainHqTurnOut", false);
                            intel.putExtra("isMonthDetailTrunIn", true);
                        } else {// 活期宝
                            intel.putExtra("isFromMainHqTurnOut", true);
                            intel.putExtra("isHqDetailTrunIn", true);
                        }
                        intel.putExtra("hq_money", hq_money);
                        intel.putExtra("monmoney", monmoney);
                        intel.putExtra("pay_way", pay_way1);
                        intel.putExtra("opencity", "nocity");
                        startActivity(intel);

                    } else if (status == 0) {
                        send();
                    } else {
                        if (type == 0) { // 进入月周转入界面
                            gettongdao();
                        } else { // 银行卡转入活期宝
                            startActivity(new Intent(getActivity(), BankToHQActivity.class));
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the announcement list. With code 1000 and a non-empty list it shows the ticker and
     * starts auto-scroll; an empty or null list hides the ticker and its divider. Any other code
     * shows the server's msg as a toast.
     */
    private void getGongGao() {
        uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        RequestParams params = new RequestParams();
        // The uid is sent only when it is non-empty, so guests get the public list.
        if (!StringDealUtil.isEmpty(uid)) {
            params.put("uid", uid);
        }
        MyhttpClient.get(UrlConfig.RADIO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String response = new String(responseBody, "UTF-8");
                    response = CommonUtil.transResponse(response);
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String data = obj.getString("data");
                    Log.i("公告", ""+response);
                    if (code == 1000) {
                        Gson gson = new Gson();
                        // Replaces the list field. A failure to parse as JSON is only printed, and
                        // the ticker keeps its layout visibility.
                        list = gson.fromJson(data, new TypeToken<ArrayList<RadioInfo>>() {
                        }.getType());
                        // The response may arrive after the fragment is detached. The view updates
                        // are skipped then, but list has already been replaced.
                        if (getActivity() != null) {
                            if (list != null && list.size() > 0) {
                                gonggaoLayout.setVisibility(View.VISIBLE);
                                gonggaoView.setVisibility(View.VISIBLE);
                                radioPagerAdapter = new RadioPagerAdapter(getActivity(), list);
                                mViewPager.setAdapter(radioPagerAdapter);
                                startAutoScroll();
                            } else {
                                gonggaoLayout.setVisibility(View.GONE);
                                gonggaoView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        String msg = obj.getString("msg");
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), msg);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Dismisses the loading dialog when the fragment stops, so it does not outlive the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }

    /**
     * Removes any queued ticker message, so the handler does not move the pager after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoScroll();
    }

    /**
     * The uid argument is replaced by the stored uid whenever the fragment is attached. On code
     * 1000 the card image, id, tail number, bank name and binding_tel are written to preferences;
     * binding_tel goes under the key "0". Other codes are only logged.
     */
    public void getbankinfo(String uid) {
        if (getActivity() != null) {
            uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        MyhttpClient.get(UrlConfig.BANK_INFO, params, new AsyncHttpResponseHandler() {
            private String fanhui;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), "网络错误,请重试");
                }
                // Shows the network toast before passing to the library's default failure
                // handling.
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    fanhui = new String(responseBody, "UTF-8");
                    fanhui = CommonUtil.transResponse(fanhui);
                    JSONObject js = new JSONObject(fanhui);
                    if (js.getInt("code") == 1000) {
                        JSONObject data = js.getJSONObject("data");
                        String bank_id = data.getString("bank_id");//银行id
                        String bank_img = data.getString("bank_img");
                        String bank_name = data.getString("bank_name");//银行名称
                        String bank_num = data.getString("bank_num");
                        String binding_tel = data.getString("binding_tel");//绑定电话
                        if (getActivity() != null) {
                            PreferencesUtils.putValueToSPMap(getActivity(), "pic_bank_card", bank_img);
                            PreferencesUtils.putValueToSPMap(getActivity(), "bank_card_id", bank_id);
                            PreferencesUtils.putValueToSPMap(getActivity(), "bank_card_tail_num", bank_num);
                            PreferencesUtils.putValueToSPMap(getActivity(), "bank_name", bank_name);
                            PreferencesUtils.putValueToSPMap(getActivity(), "0", binding_tel);
                        }

                    } else {
                        String msg = js.getString("msg");
                        Log.i("错误信息", "" + msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取首页数据接口
     */
    public void send() {
        if (getActivity() != null) {
            uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        }
        RequestParams params = new RequestParams();
        // Every index request sends type "1". The uid is added only when it is non-null and
        // non-empty, so logged-out users still get data.
        params.put("type", "1");
        if (uid != null && !uid.equals("")) {
            params.put("uid", uid);
        }
        MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler() {
                    // These fields belong to this single request's handler, so overlapping calls
                    // to send() do not share them.
                    private Index mobj;
                    private String response;
                    private String mon_desc;
                    private int mon_status;
                    private JSONObject data;

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        if (waittingDialog != null) {
                            waittingDialog.dismiss();
                        }
                        mAbPullToRefreshView.onFooterLoadFinish();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        if (getActivity() != null) {
                            ToastUtil.show(MainActivity.instance, "网络错误,请重试");
                            if (waittingDialog != null) {
                                waittingDialog.dismiss();
                            }
                            // 请求失败时读取本地缓存
                            if (Check.is_login(getActivity())) {
                                mobj = (Index) getdata("carpinf.bat");
                            } else {
                                mobj = (Index) getdata("commondata.bat");
                            }
                            if (mobj != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mainobj", mobj);
                                // Cached data goes through the same path as fresh data, with what
                                // 1000. mbundle, the balances and status are not updated from the
                                // cache.
                                sendMessageToFrame(1000, bundle);
                            }

                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (waittingDialog != null) {
                            waittingDialog.dismiss();
                        }
                        mAbPullToRefreshView.onFooterLoadFinish();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        try {
                            response = new String(responseBody, "UTF-8");
                            response = CommonUtil.transResponse(response);
                            // A body that can't be read as the index is handled as a failed request.
                            BaseModel<Index> result = new Gson().fromJson(
                                    response,
                                    new TypeToken<BaseModel<Index>>() {
                                    }.getType());

                            // When isSuccess() is false nothing happens: no toast, no cache read,
                            // and the balances and status keep their previous values.
                            if (result.isSuccess()) {
                                Log.i("首页数据",""+response);
                                mobj = result.getData();

                                // Bank details load in parallel with the rest of this handler;
                                // their result only goes to preferences.
                                getbankinfo(uid);
                                // Replacing the "nodata" values here lets the turn-out buttons
                                // open transfer screens from now on.
                                monmoney = mobj.getMon_money();
                                hq_money = mobj.getHq_money();
// 本地缓存活期金额和周月方案
                                if (getActivity() != null) {
                                    // gettongdao later reads "0.2" back as the demand balance it
                                    // passes to MonthZRActivity.
                                    PreferencesUtils.putValueToSPMap(
                                            getActivity(), "0.2", mobj.getHq_money());
                                    PreferencesUtils.putValueToSPMap(
                                            getActivity(), "0.3",
                                            mobj.getMon_money());
// 电话热线
                                    PreferencesUtils
                                            .putOtherValueToSPMap(getActivity(),
                                                    "service_tel",
                                                    mobj.tel);
                                }
                                // Kept in a field so the next onResume can post the same data to
                                // the income fragment at once.
                                mbundle = new Bundle();
                                mbundle.putSerializable("mainobj", mobj);
                                sendMessageToFrame(1000, mbundle);

                                // Updates pwd and status, so the buttons route by this response
                                // from now on.
                                initbasedata(mobj);
                                // 缓存数据，之后用于读取
                                if (getActivity() != null) {
                                    if (Check.is_login(getActivity())) {
                                        // The logged-in and logged-out data go to separate files,
                                        // so a guest's cache does not replace a user's cached
                                        // data.
                                        savadata("carpinf.bat", mobj);
                                    } else {
                                        savadata("commondata.bat", mobj);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from decoding or parsing, including a null data
                            // object, is treated as a failed request: the toast is shown and the
                            // cached data is loaded.
                            onFailure(statusCode, headers, responseBody, e);
                        }

                    }
                }

        );
    }

    /**
     * 处理基本数据
     */
    protected void initbasedata(Index mobj) {
// 初始化pwd交易密码启用状态
        pwd = mobj.getPwd();
        // Only a pwd of 1 stores false. Every other value, including 0, stores true.
        if (pwd == 1) {// 交易密码未设置
            if (getActivity() != null) {
                PreferencesUtils.putBooleanToSPMap(getActivity(),
                        "has_deal_passwd", false);
            }

        } else {
            if (getActivity() != null) {
                PreferencesUtils.putBooleanToSPMap(getActivity(),
                        "has_deal_passwd", true);
            }

        }
// 初始化银行卡状态信息
        String bankid = mobj.getBank_id();
        if (bankid == null) {
// 缓存用户状态
            if (getActivity() != null) {
                // This local shadows the field. The field itself is set a few lines below for
                // every response.
                int status = mobj.getBank_status();
                PreferencesUtils.putIntToSPMap(getActivity(), "bank_status",
                        status);
            }

        } else {
// 缓存银行id
            if (getActivity() != null) {
                PreferencesUtils.putValueToSPMap(getActivity(), "bank_card_id",
                        bankid);
            }
        }
        // The field takes every value, including 0, but the preference is rewritten only for
        // non-zero values.
        status = mobj.getBank_status();
        if (status != 0) {
            if (getActivity() != null) {
                PreferencesUtils.putIntToSPMap(getActivity(), "bank_status",
                        status);
            }

        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Reports that announcements were viewed, with the given type and the uid when logged in. The
     * response is decoded but not read further, so the tip dot changes only on the next getPrompt.
     */
    private void getstatus(String types) {

        RequestParams params = new RequestParams();
        if (Check.is_login(getActivity())) {
            String uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
            params.put("uid", uid);
        }
        params.put("type", types);
        MyhttpClient.get(UrlConfig.ADD_BROWSE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                ToastUtil.show(getActivity(), "网络错误,请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String data = new String(responseBody, "UTF-8");
                    data = CommonUtil.transResponse(data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 缓存数据
     */
    protected void savadata(String name, Index carpinf) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            fileOut = getActivity().openFileOutput(name, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(carpinf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads back an object written by savadata. It returns null when the file is missing or cannot
     * be deserialized, and callers must check for null before use.
     */
    protected Object getdata(String name) {
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        Object result = null;
        try {
            fileIn = getActivity().openFileInput(
                    name);
            objectIn = new ObjectInputStream(
                    fileIn);
            result = objectIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A Message cannot be queued twice, so each receiver gets its own instance; all three share
     * the same Bundle. The demand fragment is posted after 10 ms and the month/week fragment after
     * 1000 ms. The income fragment gets the message at once, and only when the user is logged in.
     */
    private void sendMessageToFrame(int what, Bundle bun) {
        Message hqMsg = new Message();
        Message yzhMsg = new Message();
        Message incomeMsg = new Message();
        hqMsg.what = what;
        yzhMsg.what = what;
        hqMsg.setData(bun);
        yzhMsg.setData(bun);
        incomeMsg.setData(bun);
        incomeMsg.what = what;
        hqlicai.getHandler().sendMessageDelayed(hqMsg, 10);
        yzhlicai.getHandler().sendMessageDelayed(yzhMsg, 1000);
        if (getActivity() != null) {
            if (Check.is_login(getActivity())) {
                yesterdayIncomFragment.getHandler().sendMessage(incomeMsg);
            }
        }

    }

    /**
     * 获取转入通道信息并进入月周转入界面
     *
     */
    public void gettongdao() {
        if (waittingDialog != null) {
            waittingDialog.show();
        }
        String spuid = null;
        if (getActivity() != null) {
            spuid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        }

        RequestParams params = new RequestParams();
        // spuid stays null when the fragment is detached, and it is sent that way.
        params.put("uid", spuid);
        MyhttpClient.get(UrlConfig.BINDWEY, params, new AsyncHttpResponseHandler() {
            private String response;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (waittingDialog != null) {
                    waittingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), "网络错误,请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (waittingDialog != null) {
                    waittingDialog.dismiss();
                }
                try {
                    response = new String(responseBody, "UTF-8");
                    response = CommonUtil.transResponse(response);
                    JSONObject js = new JSONObject(response);

                    if (js.getInt("code") == 1000) {
                        String bind_way = null;
                        JSONObject data = js.getJSONObject("data");
                        bind_way = data.getString("bind_way");
                        String one_money = data.getString("one_money");//单笔额度
                        String max_money = data.getString("max_money");//单日最大转入额度
                        String pay_way = data.getString("new_pay_way");//支付类型
                        // Stored in the field so that later bind-card screens opened from the
                        // buttons receive the same pay type.
                        pay_way1 = pay_way;
                        String hq_money = null;
// 活期金额
                        if (getActivity() != null) {
                            // This local shadows the field. The value comes from the preference
                            // that send() wrote, not from the field.
                            hq_money = PreferencesUtils
                                    .getValueFromSPMap(getActivity(), "0.2");
// 通道信息
                            Intent intent = new Intent(getActivity(), MonthZRActivity.class);
                            intent.putExtra("one_money", one_money);
                            intent.putExtra("max_money", max_money);
                            intent.putExtra("pay_way", pay_way);
                            intent.putExtra("hq_money", hq_money);
                            startActivity(intent);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if (getActivity() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPrompt();
                }
            }, 200);
        }
    }

    /**
     * Fixed two-page adapter. Position 0 is the month/week fragment and every other position is
     * the demand fragment, matching the tab indices used in onClick and the position % 2 check in
     * the page listener.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? yzhlicai : hqlicai;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
