package app.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Base camera preview with a helper for picking a preview size.
 */
public abstract class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    protected CameraPreview(Context context)
    {
        super(context);
    }

    /**
     * Chooses a square size.
     * @param choices A list of supported camera preview sizes.
     * @return The squared sized. If it doesn't exist, the first is used.
     */
    public static Camera.Size chooseSquareSize(List choices)
    {
        Camera.Size square = null;

        for(Object choice : choices)
        {
            // Choose the largest width only
            Camera.Size currentChoice = (Camera.Size) choice;

            if(currentChoice.width == currentChoice.height)
            {
                // Keeps the widest square size; if none is square the first entry is returned, and
                // an empty list throws.
                if(square == null || square.width < currentChoice.width)
                {
                    square = currentChoice;
                }
            }
        }

        if(square == null)
        {
            square = (Camera.Size) choices.get(0);
        }

        return square;
    }
}
