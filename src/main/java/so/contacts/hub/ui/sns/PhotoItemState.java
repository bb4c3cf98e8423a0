/*
 * Holds one photo with two Matrix objects, matrix and savedMatrix, each created as a new identity
 * matrix when the state is built for the detail activity.
 */
package so.contacts.hub.ui.sns;

import android.graphics.Matrix;

import com.obvezo.core.sns.datamodel.RenrenPhoto;

public class PhotoItemState {
    public RenrenPhoto photo;
    public Matrix matrix;
    public Matrix savedMatrix;
    final RenrenPicItemDetailActivity activity;

    public PhotoItemState(RenrenPicItemDetailActivity activity) {
        this.activity = activity;
        matrix = new Matrix();
        savedMatrix = new Matrix();
    }
}
