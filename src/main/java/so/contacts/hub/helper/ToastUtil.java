/*
 * Shows messages through a single shared Toast, so a new message replaces the text and duration of
 * the previous one. init must be called on the main thread before any show method, because until
 * then the toast is null.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 用于统一处理所有的Toast消息
 *
 */
public class ToastUtil {
    
    private static Toast toast;
    
    /**
     * 显示指定资源Id的消息
     * @param id 资源id
     */
    public static void showResource(int id) {
        showResourceFor(id, Toast.LENGTH_SHORT);
    }
    

    /**
     * 显示指定资源Id的消息，可指定消息停留时间
     * @param id 资源id
     * @param duration 消息停留时间 Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    public static void showResourceFor(int id, int duration) {
        // The resource and string variants both change this same toast's text and duration before
        // showing it.
        toast.setText(id);
        toast.setDuration(duration);
        toast.show(); 
    }
    
    
    /**
     * 必须在主线程调用初始化
     * @param context
     */
    public static void init(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }
    
    public static void showMessage(String message) {
        showMessageFor(message, Toast.LENGTH_SHORT);
    }

    public static void showMessageFor(String message, int duration) {
        toast.setText(message);
        toast.setDuration(duration);
        toast.show();
    }
}
