/*
 * Shows the medium-size picture of a status full screen. A tap on checkOriginalPic opens
 * ImageDetailWebViewActivity with both URLs, and any other tap closes the screen. The image loader
 * follows the lifecycle: onPause makes pending tasks exit early and flushes the cache, onResume
 * lets them run again, and onRestart reloads the picture. Umeng analytics sessions start and end
 * in onResume and onPause.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;

public class ShowImageActivity extends FragmentActivity implements View.OnClickListener {

    private String middlePicUrl;
    private String originalPicUrl;

    private ImageCache imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        middlePicUrl = getIntent().getStringExtra(ConstantsParameter.STATUSMIDDPIC);
        originalPicUrl = getIntent().getStringExtra(ConstantsParameter.STATUSORIGINALPIC);

        setContentView(R.layout.show_image);

        findViewById(R.id.checkOriginalPic).setOnClickListener(this);
        findViewById(R.id.imageLayout).setOnClickListener(this);

        this.imageLoader = ImageConfigs.createStatusImageFixedConfig(this);
        // The placeholder is set before loadImage so default_image shows until the medium picture
        // arrives.
        this.imageLoader.setLoadingImage(R.drawable.default_image);
        this.imageLoader.loadImage(this.middlePicUrl, (ImageView) findViewById(R.id.image));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Undoes the early-exit flag set in onPause so loads can complete again.
        this.imageLoader.setExitTasksEarly(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads again on return from the stopped state, because onPause had made pending loads
        // exit early.
        this.imageLoader.loadImage(this.middlePicUrl, (ImageView) findViewById(R.id.image));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pending loads stop early and the cache is flushed while the screen is not visible.
        this.imageLoader.setExitTasksEarly(true);
        this.imageLoader.flushCache();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            // Both URLs are forwarded and this screen finishes, so back from the original picture
            // skips past it.
            case R.id.checkOriginalPic:
                Intent i = new Intent(this, ImageDetailWebViewActivity.class);
                i.putExtra(ConstantsParameter.STATUSMIDDPIC, this.middlePicUrl);
                i.putExtra(ConstantsParameter.STATUSORIGINALPIC, this.originalPicUrl);
                startActivity(i);
                this.finish();
                break;
            // Taps on imageLayout fall here and close the screen.
            default:
                this.finish();
                break;
        }
    }

}
