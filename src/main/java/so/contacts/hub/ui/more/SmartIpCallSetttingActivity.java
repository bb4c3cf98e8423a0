/*
 * Lets the user set smart IP dialing for SIM1 and, on dual-SIM devices, SIM2, storing each SIM's
 * IP type, home city and IP number in the "c_setting" preferences under keys ending in _sim1 or
 * _sim2. onCreate loads the preferences, the type and preset-number string arrays and the city
 * data from the location.sim asset, then fills the views from the stored values. Clicks open list
 * or input dialogs whose listener objects receive this activity, the dialog and a SIM index (0 or
 * 1). The city row is usable only once the IP type is not the "off" string, and the number row
 * only once a city is also shown.
 */
package so.contacts.hub.ui.more;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * 智能IP拨号设置界面
 */
public class SmartIpCallSetttingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar; a click on it closes the screen.
     */
    private RelativeLayout titleBar;
    TextView switchSim1Text;
    TextView switchSim2Text;
    TextView city1Text;
    TextView city2Text;
    TextView number1Text;
    TextView number2Text;
    TextView sim2Label;
    TextView sim2Hint;
    /**
     * Holds SIM2's rows; hidden together with sim2Label and sim2Hint when the device has no second
     * SIM.
     */
    LinearLayout sim2Container;
    /** 存储IP拨号开关配置的SharedPreference */
    SharedPreferences prefs;
    /** IP拨号类型的名称 */
    String[] ipCallTypes;
    /** IP拨号预置号码 */
    String[] presetNumbers;

    /**
     * City names in asset order, taken from the first section of location.sim; they fill the city
     * dialog.
     */
    List<String> cityNames = new ArrayList<String>();
    /**
     * Numbers from the second section of location.sim, grouped by the city-name field of each
     * line.
     */
    Map<String, List<String>> cityNumbersByCity = new HashMap<String, List<String>>();

    /**
     * User-defined number for the SIM whose preset dialog was opened last; an empty string means
     * none is stored.
     */
    String userDefinedNumber;

    /**
     * Appends a hint string to a number for display. Three exact prefixes each get their own hint,
     * the ip_call_none string is returned unchanged, and any other value gets the default hint;
     * for example "17909" becomes "17909" followed by the ip_call_hint_17909 text. A null number
     * throws NullPointerException.
     */
    String decorateNumber(String number) {
        String hint17951 = getString(R.string.ip_call_hint_17951);
        String hint17911 = getString(R.string.ip_call_hint_17911);
        String hint17909 = getString(R.string.ip_call_hint_17909);
        String hintDefault = getString(R.string.ip_call_hint_default);
        String numberNone = getString(R.string.ip_call_none);
        if (number.equals("17951")) {
            number += hint17951;
        } else if (number.equals("17909")) {
            number += hint17909;
        } else if (number.equals("17911")) {
            number += hint17911;
        } else if (!number.equals(numberNone)) {
            number += hintDefault;
        }
        return number;
    }

    private void showPresetNumberDialog(final int sim) {
        // Index 0 means SIM1 and any other value means SIM2; the chosen row is marked selected
        // while its dialog is open.
        if (sim == 0) {
            number1Text.setSelected(true);
            userDefinedNumber = prefs.getString("smart_ip_user_defined_sim1", "");
        } else {
            number2Text.setSelected(true);
            userDefinedNumber = prefs.getString("smart_ip_user_defined_sim2", "");
        }
        // A stored user-defined number replaces the last preset entry. The change is made in the
        // presetNumbers array itself, so it stays there for later dialogs.
        if (!TextUtils.isEmpty(userDefinedNumber)) {
            presetNumbers[presetNumbers.length - 1] = userDefinedNumber;
        }
        // Display copies carry the hints, while presetNumbers keeps the bare numbers; the click
        // listener receives the hinted array.
        final String preNumbers[] = new String[presetNumbers.length];
        for (int i = 0; i < presetNumbers.length; i++) {
            // 补全运营商特殊后缀
            preNumbers[i] = decorateNumber(new String(presetNumbers[i]));
        }
        final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.ip_call_preset_number));
        dialog.setListViewDatas(preNumbers);
        dialog.setListViewItemClickListener(new PresetNumberClickListener(this, dialog, sim,
                preNumbers));
        dialog.setOnDismissListener(new PresetNumberDismissListener(this, sim));
        dialog.show();
    }

    private void showAreaDialog(int sim, int area) {
        // Looks up the list by the SIM index as a string ("0" or "1").
        List<String> l = cityNumbersByCity.get(sim + "");
        String[] s = new String[l.size()];
        s = l.toArray(s);
        CommonDialog dialog = CommonDialogFactory.getListCommonDialog(SmartIpCallSetttingActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("设置归属地");
        dialog.setListViewDatas(s);
        dialog.setListViewItemClickListener(new AreaClickListener(this, dialog, sim, area));
        dialog.show();
    }

    private void showIpTypeDialog(final int sim) {
        if (sim == 0) {
            switchSim1Text.setSelected(true);
        } else {
            switchSim2Text.setSelected(true);
        }
        final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("选择IP拨号类型");
        dialog.setListViewDatas(ipCallTypes);
        dialog.setListViewItemClickListener(new IpTypeClickListener(this, dialog, sim));
        dialog.setOnDismissListener(new IpTypeDismissListener(this, sim));
        dialog.show();
    }

    private void showCityDialog(final int sim) {
        if (sim == 0) {
            city1Text.setSelected(true);
        } else {
            city2Text.setSelected(true);
        }
        // toArray fills the presized array, so its order matches cityNames.
        String[] cityNameStrs = new String[cityNames.size()];
        cityNameStrs = cityNames.toArray(cityNameStrs);
        final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("设置归属地");
        dialog.setListViewDatas(cityNameStrs);
        dialog.setListViewItemClickListener(new CityClickListener(this, dialog, sim));
        dialog.setOnDismissListener(new CityDismissListener(this, sim));
        dialog.show();
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.ll_title);
        ((TextView) findViewById(R.id.home_title_txt)).setText(R.string.ip_call_title);

        switchSim1Text = (TextView) findViewById(R.id.smart_ip_switch_sim1);
        switchSim2Text = (TextView) findViewById(R.id.smart_ip_switch_sim2);
        city1Text = (TextView) findViewById(R.id.smart_ip_city_sim1);
        city2Text = (TextView) findViewById(R.id.smart_ip_city_sim2);
        number1Text = (TextView) findViewById(R.id.smart_ip_number_sim1);
        number2Text = (TextView) findViewById(R.id.smart_ip_number_sim2);
        sim2Label = (TextView) findViewById(R.id.smart_ip_sim2_composite);
        sim2Hint = (TextView) findViewById(R.id.smart_ip_hint);
        sim2Container = (LinearLayout) findViewById(R.id.smart_ip_sim2_container);
        // Stored switch values are compared against this "off" string in onClick, so the stored
        // text doubles as the on/off state.
        String ipCallOff = getString(R.string.ip_call_off);
        // 对于SIM1，设置IP拨号的开关、号码和归属地
        String ipCallSwitchSim1 = prefs.getString("smart_ip_switch_sim1", ipCallOff);
        switchSim1Text.setText(ipCallSwitchSim1);
        String ipCallNumberSim1 = prefs.getString("smart_ip_number_sim1", "");
        // An empty stored number leaves the layout's default text in place; a stored one is shown
        // with its hint appended.
        if (!TextUtils.isEmpty(ipCallNumberSim1)) {
            ipCallNumberSim1 = decorateNumber(ipCallNumberSim1); // 补全运营商特殊后缀
            number1Text.setText(ipCallNumberSim1);
        }
        String cityName = prefs.getString("smart_ip_city_sim1", "");
        if (!TextUtils.isEmpty(cityName)) {
            city1Text.setText(cityName);
        }
        // 对于SIM2，若支持双SIM则设置IP拨号的开关、号码和归属地，否则隐藏
        if (!ContactsUtils.hasDualSim(this)) {
            sim2Label.setVisibility(View.GONE);
            sim2Hint.setVisibility(View.GONE);
            sim2Container.setVisibility(View.GONE);
        } else {
            String ipCallSwitchSim2 = prefs.getString("smart_ip_switch_sim2", ipCallOff);
            switchSim2Text.setText(ipCallSwitchSim2);
            String ipCallNumberSim2 = prefs.getString("smart_ip_number_sim2", "");
            if (!TextUtils.isEmpty(ipCallNumberSim2)) {
                ipCallNumberSim2 = decorateNumber(ipCallNumberSim2); // 补全运营商特殊后缀
                number2Text.setText(ipCallNumberSim2);
            }
            String cityName2 = prefs.getString("smart_ip_city_sim2", "");
            if (!TextUtils.isEmpty(cityName2)) {
                city2Text.setText(cityName2);
            }
        }
    }

    private void bindClickListeners() {
        titleBar.setOnClickListener(this);
        switchSim1Text.setOnClickListener(this);
        switchSim2Text.setOnClickListener(this);
        city1Text.setOnClickListener(this);
        city2Text.setOnClickListener(this);
        number1Text.setOnClickListener(this);
        number2Text.setOnClickListener(this);
    }

    /**
     * Reads the whole asset as UTF-8 text. A blank line separates a city section from an area
     * section. Each city line contributes its second colon field, and each area line contributes
     * its second field as the city key and its third as the number. For example, "x:CityA:123"
     * followed by "y:CityA:456" gives CityA -> [123, 456]. A line with too few fields, or a file
     * with no blank line, throws; onCreate catches this and continues with whatever was filled.
     */
    public void loadLocationData() throws IOException {
        InputStream is = getResources().getAssets().open("location.sim");

        // The buffer is sized from available(), and a single read fills it.
        int lenght = is.available();
        byte[] buffer = new byte[lenght];
        is.read(buffer);

        String result = new String(buffer, "utf-8");

        String[] strings = result.split("\n\n");
        String citySection = strings[0];
        String areaSection = strings[1];

        String[] cityStrings = citySection.split("\n");
        // Both collections are cleared before filling, so calling the method again does not
        // duplicate entries.
        cityNames.clear();
        for (String s : cityStrings) {
            cityNames.add(s.split("\\:")[1]);
        }

        String[] areaStrings = areaSection.split("\n");
        cityNumbersByCity.clear();
        for (String s : areaStrings) {
            String cityName = s.split("\\:")[1];
            String areaNumber = s.split("\\:")[2];
            // The first line for a city creates its list, and later lines append to it in file
            // order.
            if (!cityNumbersByCity.containsKey(cityName)) {
                List<String> l = new ArrayList<String>();
                l.add(areaNumber);
                cityNumbersByCity.put(cityName, l);
            } else {
                cityNumbersByCity.get(cityName).add(areaNumber);
            }
        }

    }

    /**
     * 显示号码输入的对话框
     * 
     * @param number
     *            初始的IP号码内容
     */
    protected void showNumberInputDialog(String number, final int sim) {
        // Builds an OK/Cancel dialog whose message text is hidden and whose expandable frame holds
        // a numeric EditText.
        final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonLinearLayoutDialog(this);
        final EditText ipNumberInput = new EditText(this);
        ipNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ipNumberInput.setBackgroundResource(R.drawable.search_text_seletor);
        ipNumberInput.setMaxEms(5);
        // A non-empty starting number is pre-filled with the cursor at its end; null or empty
        // leaves the field blank.
        if (!TextUtils.isEmpty(number)) {
            ipNumberInput.setText(number);
            ipNumberInput.setSelection(number.length());
        }
        ipNumberInput.setHeight(getResources().getDimensionPixelSize(R.dimen.dimen_45px_160dpi));
        dialog.setTitle(getString(R.string.ip_call_number_title));
        dialog.getExpandFrameLayout().setPadding(30, 0, 30, 0);
        dialog.getExpandFrameLayout().setVisibility(View.VISIBLE);
        dialog.getMessageTextView().setVisibility(View.GONE);
        dialog.getExpandFrameLayout().addView(ipNumberInput);
        // Reading and saving the input is left to this listener, which gets the dialog, the field
        // and the SIM index.
        dialog.setOkButtonClickListener(new NumberInputOkListener(this, dialog,
                ipNumberInput, sim));
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
                this.finish();
                break;
            case R.id.smart_ip_switch_sim1:
                showIpTypeDialog(0);
                break;
            case R.id.smart_ip_city_sim1:
                // The city dialog opens only when the IP type is not "off".
                if (!switchSim1Text.getText().toString().equals(getString(R.string.ip_call_off))) {
                    showCityDialog(0);
                }
                break;
            case R.id.smart_ip_number_sim1:
                // The number dialog also requires a shown city; an empty city text blocks it.
                if (!switchSim1Text.getText().toString().equals(getString(R.string.ip_call_off))
                        && !city1Text.getText().toString().equals("")) {
                    showPresetNumberDialog(0);
                }
                break;
            case R.id.smart_ip_switch_sim2:
                showIpTypeDialog(1);
                break;
            case R.id.smart_ip_city_sim2:
                if (!switchSim2Text.getText().toString().equals(getString(R.string.ip_call_off))) {
                    showCityDialog(1);
                }
                break;
            case R.id.smart_ip_number_sim2:
                if (!switchSim2Text.getText().toString().equals(getString(R.string.ip_call_off))
                        && !city2Text.getText().toString().equals("")) {
                    showPresetNumberDialog(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_ip_call_setting);
        // 读取IP拨号的配置及预置号码
        prefs = getSharedPreferences("c_setting", Activity.MODE_PRIVATE);
        ipCallTypes = getResources().getStringArray(R.array.ip_call_type);
        presetNumbers = getResources().getStringArray(R.array.ip_call_numbers);
        // 读取地区数据
        try {
            // Any failure here is only logged, so the screen still opens with empty city data.
            loadLocationData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化布局
        initViews();
        // 绑定监听器
        bindClickListeners();
    }

}
