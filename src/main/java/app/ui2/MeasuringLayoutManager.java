package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the language dialog's list that turns off auto-measure and sizes the
 * RecyclerView from its children. onMeasure asks the recycler for each position's view and
 * measures it through measureChild. It sums heights for a vertical list, or widths for a
 * horizontal one, and takes the cross size from the first child only. A dimension given as EXACTLY
 * keeps the parent's size; any other mode uses the content size. The measuredSize array is reused
 * across children as scratch output.
 */
class MeasuringLayoutManager extends LinearLayoutManager 
{ 
    final LanguageDialog dialog;
    
    private int[] measuredSize = new int[2]; 

    public MeasuringLayoutManager (LanguageDialog dialog, Context context) 
    { 
        super (context);

        this.dialog = dialog;
        // Auto-measure has to be off for the RecyclerView to call this class's onMeasure override.
        setAutoMeasureEnabled (false);
    }

    private void measureChild (RecyclerView.Recycler recycler, int position, int parentWidth, int parentHeight, int[] measuredDimension)
    {
        View child = null; 
        
        try 
        { 
            // If getViewForPosition throws, child stays null and the output array is left
            // untouched.
            child = recycler.getViewForPosition (position); 
        }
        catch (Exception e)
        {
        } 
        
        if (child != null) 
        { 
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams ();
            // Width is measured as MATCH_PARENT against the parent spec whatever the child's own
            // width, while height follows lp.height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec (parentWidth, getPaddingLeft () + getPaddingRight (), RecyclerView.LayoutParams.MATCH_PARENT); 
            int childHeightSpec = ViewGroup.getChildMeasureSpec (parentHeight, getPaddingTop () + getPaddingBottom (), lp.height); 
            
            child.measure (childWidthSpec, childHeightSpec); 
            // Margins are added so each total covers the whole space a row takes: a 48 px row with
            // 4 px top and bottom margins contributes 56.
            measuredDimension[0] = child.getMeasuredWidth () + lp.leftMargin + lp.rightMargin; 
            measuredDimension[1] = child.getMeasuredHeight () + lp.bottomMargin + lp.topMargin; 
            
            // Returning the view to the recycler lets the later layout pass reuse it.
            recycler.recycleView (child); 
        } 
    } 

    @Override 
    public void onMeasure (RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) 
    { 
        int widthMode = View.MeasureSpec.getMode (widthSpec); 
        int heightMode = View.MeasureSpec.getMode (heightSpec); 

        int widthSize = View.MeasureSpec.getSize (widthSpec); 
        int heightSize = View.MeasureSpec.getSize (heightSpec); 

        int measuredWidth = 0; 
        int measuredHeight = 0; 

        for (int position = 0; position < getItemCount (); position++) 
        { 
            // Let children decide parent sizes based on child
            // content dimensions
            measureChild (recycler, position, View.MeasureSpec.makeMeasureSpec (position, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec (position, View.MeasureSpec.UNSPECIFIED), measuredSize);

            if (getOrientation () == LinearLayoutManager.HORIZONTAL)
            {
                measuredWidth += measuredSize[0];

                // For horizontal scroll, this measures the
                // first child's height
                if (position == 0)
                    measuredHeight = measuredSize[1]; 
            }
            else
            {
                measuredHeight += measuredSize[1];

                // For vertical scroll, this measures the
                // first child's width
                if (position == 0)
                    measuredWidth = measuredSize[0];
            }
        } 

        // AT_MOST and UNSPECIFIED both use the measured content size; an AT_MOST height of 800
        // with rows summing to 600 yields 600.
        int width = (widthMode == View.MeasureSpec.EXACTLY) ? widthSize : measuredWidth; 
        int height = (heightMode == View.MeasureSpec.EXACTLY) ? heightSize: measuredHeight; 
        
        setMeasuredDimension (width, height); 
    } 
}
