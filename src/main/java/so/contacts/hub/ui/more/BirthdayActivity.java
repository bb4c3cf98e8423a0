/*
 * Shows the contacts that have birthdays in a list, or an empty layout when there are none.
 * onCreate sets the layout, builds an avatar image cache and wires the views. onStart then reloads
 * the list from BirthdayHelper every time the screen becomes visible, so it is rebuilt on each
 * return. Tapping the bottom layout closes the screen.
 */
package so.contacts.hub.ui.more;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.BirthdayBean;
import so.contacts.hub.circle.BirthdayHelper;
import so.contacts.hub.helper.ImageConfigs;

public class BirthdayActivity extends FragmentActivity implements View.OnClickListener {
    ListView listView;
    RelativeLayout emptyLayout;
    LayoutInflater inflater;
    ImageCache     imageCache;
    /**
     * Row counts per label, built from birthdays by BirthdayHelper on every load alongside the
     * list itself.
     */
    Map<String, Integer> rowCounts;
    List<BirthdayBean> birthdays = new ArrayList<BirthdayBean>();
    
    /**
     * 读取所有有生日的联系人并刷新列表
     */
    private void loadData() {
        birthdays.clear();
        // The field is reassigned to the helper's result, so the grouping and a fresh adapter are
        // built from that new list on each load.
        birthdays = BirthdayHelper.getInstance().getBirthdayList(this);
        rowCounts = BirthdayHelper.getInstance().groupBirthdaysByLabel(this, birthdays);
        listView.setAdapter(new BirthdayAdapter(this));
        updateEmptyView();

    }
    
    private void updateEmptyView() {
        // A null or empty result hides the list and shows the empty layout; any entry reverses
        // that.
        if (null == birthdays || birthdays.size() == 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // This field holds the bottom layout, which closes the screen on tap; the empty layout is
        // looked up by id in updateEmptyView instead.
        emptyLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        TextView titleView = (TextView) findViewById(R.id.tab_title);
        titleView.setText(R.string.title_more_birthday);
    }

    private void bindListeners() {
    	emptyLayout.setOnClickListener(this);
    	listView.setOnItemClickListener(new BirthdayItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_main);
        inflater = LayoutInflater.from(this);
        imageCache = ImageConfigs.createAvatarConfig(this, 0.1f, 180);
        initViews();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                finish();
                break;

        }

    }

}
