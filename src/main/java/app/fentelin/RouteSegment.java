/*
 * Holds one map's run of route nodes, with flags for whether the run starts or ends the whole
 * route and which way the next map lies. renderBitmap loads the map image and strokes a line
 * through the nodes. It puts a destination icon or an up or down arrow at the last node and a dot
 * at the first. It returns the drawn bitmap, or null if the image cannot be loaded.
 */
package app.fentelin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import app.core.BitmapLoader;

import uk.co.zalravan.ibtm.R;

public class RouteSegment {

    public MapInfo mapInfo;
    public boolean startsRoute = false;
    public boolean endsRoute = false;
    /**
     * FentelinData.getRouteSegments sets this when the route moves on to another map; the last
     * segment keeps the default.
     */
    public boolean goingUp = true;

    public ArrayList<Node> nodes = new ArrayList<>();

    public Bitmap renderBitmap (Context context) {
        // The map's scale multiplies every stroke, radius and marker size below, so density 2
        // doubles them.
        int density = mapInfo.scale;
        Bitmap mapBitmap;

        try {
            mapBitmap = BitmapLoader.loadBitmap(context, mapInfo.fileName);
        }
        catch (Exception e) {
            return null;
        }

        if (mapBitmap == null) {
            return null;
        }

        // A single-node segment returns the plain map image with no route drawn.
        if (nodes.size() > 1) {
            // Drawing goes onto the loaded bitmap itself, which Canvas requires to be mutable.
            Canvas canvas = new Canvas(mapBitmap);
            canvas.drawBitmap(mapBitmap, 0, 0, null);
            Paint paint = new Paint();
            paint.setStrokeWidth(4 * density);
            paint.setColor(0xFF39B54A);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            // Rounds the corners where the line turns, with radius 5 at density 1.
            paint.setPathEffect(new CornerPathEffect(5 * density));
            paint.setDither(true);

            Path path = null;

            // Draw line along the path.
            for (Node node : nodes) {
                // The first node starts the path and each later node adds a straight line, so
                // nodes are joined in list order.
                if (path == null) {
                    path = new Path();
                    path.moveTo(node.x, node.y);
                }
                else {
                    path.lineTo(node.x, node.y);
                }
            }

            Node lastNode = nodes.get(nodes.size() - 1);
            path.setLastPoint(lastNode.x, lastNode.y);
            canvas.drawPath(path, paint);

            // Fill paint for the start marker.
            Paint lpWp = new Paint();
            lpWp.setColor(0xFF39B54A);
            lpWp.setStyle(Paint.Style.FILL);
            lpWp.setAntiAlias(true);

            Paint imgP = new Paint();
            imgP.setAntiAlias(true);
            imgP.setDither(true);

            // The destination icon is 30 by 30 at density 1, centred on the node horizontally,
            // with its bottom edge at the node.
            if (endsRoute) {
                int fillSize = 15 * density;

                // Draw an icon at the destination node.
                Bitmap markerBmp = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.mapping_desination);

                canvas.drawBitmap(markerBmp, null,
                        new RectF(lastNode.x - fillSize, lastNode.y - fillSize - fillSize,
                                lastNode.x + fillSize, lastNode.y), imgP);
            }
            else {
                // Arrows are 24 by 24 at density 1 and centred on the node; goingUp picks the up
                // or down image.
                int fillSize = 12 * density;

                // Draw an arrow in the appropriate direction to move to the other floor.

                Bitmap markerBmp = BitmapFactory.decodeResource(context.getResources(),
                        goingUp ? R.drawable.mapping_arrow_up : R.drawable.mapping_arrow_down);

                canvas.drawBitmap(markerBmp, null,
                        new RectF(lastNode.x - fillSize, lastNode.y - fillSize,
                                lastNode.x + fillSize, lastNode.y + fillSize), imgP);
            }

            // Draw a dot at the path start.
            Node firstNode = nodes.get(0);
            // Drawn last so the dot sits on top of the line, with radius 5 times density and the
            // same colour as the line.
            canvas.drawCircle(firstNode.x, firstNode.y, 5 * density, lpWp);
        }

        return mapBitmap;
    }

}
