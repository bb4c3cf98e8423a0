/*
 * Lays out twelve dial-pad buttons as a fixed three-column, four-row grid that spans the full
 * display width. onFinishInflate works out the cell size from the display width and a dimension
 * resource, then creates and adds the buttons in keypad order. onMeasure claims the full display
 * width and four cell heights, and recomputes the cell width. On its first pass only, onLayout
 * places each child by its add index.
 */
package so.contacts.hub.ui.dialer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import so.contacts.hub.R;

public class ButtonGridLayout extends FrameLayout
{
    /**
     * Every constructor sets these to 3 and 4, and onLayout and onMeasure use the same counts as
     * literals, so changing them here alone does not reshape the grid.
     */
    private final int columns;
    
    private final int rows;
    
    /**
     * Set on the first onLayout pass. After that, later layout passes return at once and leave the
     * children where they were first placed.
     */
    private boolean laidOut;
    
    /**
     * Equal to the cell size, so neighbouring cells touch with no gap.
     */
    private int stepX;
    
    private int stepY;
    
    private int cellWidth;
    
    private int cellHeight;
    
    public ButtonGridLayout(Context context)
    {
        super(context);
        this.columns = 3;
        this.rows = 4;
        this.laidOut = false;
    }
    
    public ButtonGridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.columns = 3;
        this.rows = 4;
        this.laidOut = false;
    }
    
    public ButtonGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.columns = 3;
        this.rows = 4;
        this.laidOut = false;
    }
    
    /**
     * The new button is sized from the current cellWidth and cellHeight, so it must be called only
     * after onFinishInflate has set them. The drawable argument is not applied to the button.
     */
    protected DialerButton createButton(int id, int imgId, Drawable d)
    {
        DialerButton button = new DialerButton(getContext());
        button.setId(id);
        button.setImageResource(imgId);
        button.setBackgroundResource(R.drawable.icon_tag_normal);
        button.setSoundEffectsEnabled(false);
        LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
        button.setLayoutParams(params);
        return button;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // One third of the display width. For example, 1080 px gives 360 px cells, and integer
        // division drops any remainder.
        cellWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                / 3;
        cellHeight = getContext().getResources().getDimensionPixelSize(2131230854);
        stepX = cellWidth;
        stepY = cellHeight;
        Drawable d = getContext().getTheme().obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground}).getDrawable(0);
        
        // Add order decides grid position: child i goes to row i/3 and column i%3, so 1 to 9 fill
        // the first three rows and star, 0 and hash fill the last.
        addView(createButton(R.id.keyboard_1, 2130837624, d));
        addView(createButton(R.id.keyboard_2, 2130837626, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_3, 2130837628, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_4, 2130837630, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_5, 2130837632, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_6, R.drawable.dial_edit_bg, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_7, 2130837636, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_8, 2130837638, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_9, 2130837640, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_star, 2130837644, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_0, 2130837622, d.getConstantState().newDrawable()));
        addView(createButton(R.id.keyboard_hash, 2130837642, d.getConstantState().newDrawable()));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(!laidOut)
        {
            laidOut = true;
            int i = 0;
            int y1 = 0;
            // Worked example with 360 px cells: child 4 (the 5 key) sits at row 1, column 1, so
            // its bounds are x 360 to 720 and y cellHeight to 2*cellHeight.
            for(int rowIndex = 0; rowIndex < 4; rowIndex++)
            {
                int x1 = 0;
                for(int columnIndex = 0; columnIndex < 3; columnIndex++)
                {
                    // Relies on the twelve children added in onFinishInflate; with fewer,
                    // getChildAt returns null and the layout call fails.
                    View child = getChildAt(i);
                    child.layout(x1, y1, (x1 + cellWidth), (y1 + cellHeight));
                    x1 += stepX;
                    i++;
                }

                y1 += stepY;
            }

        }
    }
    
    @Override
    protected void onMeasure(int wSpec, int hSpec)
    {
        // The width and height specs are ignored. The view always measures as the full display
        // width by four cell heights, and cellWidth is recomputed here before the first layout
        // uses it.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = cellHeight * 4;
        cellWidth = width / 3;
        setMeasuredDimension(width, height);
    }
}
