/*
 * Binds one row per recommended app and recycles rows through a holder. Each bind asks the package
 * manager about the app again, so the install label is current whenever a row redraws. Until
 * setData is called the list is null and getCount returns 0.
 */
package so.contacts.hub.adapter;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.AppRecommendInfo;
import so.contacts.hub.ui.recommend.AppRecommendActivity;

/**
 * The recommended apps of one kind: icon, name, description, size and downloads, and whether the
 * app is already installed. The icons come through the activity's image loader. One adapter serves
 * every kind page; setData points it at the list of the kind shown.
 */
public class AppRecommendAdapter extends BaseAdapter {

    private final AppRecommendActivity activity;

    private final LayoutInflater inflater;

    /**
     * getItem and getItemId index into this list without checks, so they hold only for positions
     * below getCount.
     */
    private List<AppRecommendInfo> apps;

    public AppRecommendAdapter(AppRecommendActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows the given list (kept, not copied) and redraws.
     */
    public void setData(List<AppRecommendInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params of the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.recommend_app_item, null);
            holder = new AppViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.remarkView = (TextView) convertView.findViewById(R.id.app_remark);
            holder.infoView = (TextView) convertView.findViewById(R.id.app_info);
            holder.stateView = (TextView) convertView.findViewById(R.id.app_state);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }

        AppRecommendInfo info = apps.get(position);
        holder.nameView.setText(info.app_name);
        holder.remarkView.setText(info.remark);
        // The two spaces appear only after a size, e.g. "12M  " followed by the downloads text;
        // with no size, only the downloads text is shown.
        String size = TextUtils.isEmpty(info.size) ? "" : info.size + "  ";
        holder.infoView.setText(size
                + activity.getString(R.string.recommend_app_downloads, info.down_count));
        holder.stateView.setText(isInstalled(info.package_name) ? R.string.recommend_app_installed
                : R.string.recommend_app_download);
        // The icon is requested on every bind, recycled rows included, so it follows the app that
        // the row currently shows.
        activity.imageLoader.loadImage(info.icon, holder.iconView);
        return convertView;
    }

    private boolean isInstalled(String packageName) {
        // A null or empty package name counts as not installed, with no lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // An unknown package throws NameNotFoundException, which is the not-installed answer;
            // flags 0 ask for no extra data.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static class AppViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView remarkView;
        TextView infoView;
        TextView stateView;
    }
}
