package com.dorvano.gallerylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Touch capable image view for android app.
 */
public class TouchImageView extends AppCompatImageView {
    private Matrix matrix;
    private Vector2D translation;
    private float scale, rotation;
    private int viewHeight, viewWidth;
    private TouchManager touchManager;
    private boolean initialized;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The image starts fit-centred. The first touch hands placement over to the matrix kept in
     * these fields.
     */
    private void init(Context context) {
        this.matrix = new Matrix();
        this.translation = new Vector2D();
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.touchManager = new TouchManager(2);
        this.initialized = false;
        setClickable(true);
        this.setScaleType(ScaleType.FIT_CENTER);
        this.setOnTouchListener((v, event) -> {
            // From the first touch on, the view stays in MATRIX mode. Without it the matrix set
            // below would have no effect.
            this.setScaleType(ScaleType.MATRIX);
            float scaleDiff;
            touchManager.update(event);
            if(touchManager.getPressCount() == 1){
                // One finger moves, then we translate the image by this amount.
                this.translation.add(touchManager.moveDelta(0));
            }else if(touchManager.getPressCount() == 2){
                // Two fingers move, then we rotate and scale the image.
                // We do that by calculating the scale and rotation diff, relative to the first finger.
                Vector2D vector = touchManager.getVector(0,1);
                Vector2D previous = touchManager.getPreviousVector(0,1);
                float currentScale = vector.getLength();
                float previousScale = previous.getLength();
                // Both fingers at one point give a zero length. A factor of 1 then leaves the
                // scale unchanged instead of dividing by zero.
                if(previousScale != 0)
                    scaleDiff = currentScale / previousScale;
                else
                    scaleDiff = 1.0f;
                // Scale accumulates by multiplying. At 1.0, fingers going from 100 to 150 px apart
                // give 1.5.
                this.scale *= scaleDiff;
                // The helper returns previous angle minus current angle, so subtracting it turns
                // the image the same way the fingers turned. The value is in radians.
                this.rotation -= Vector2D.getSignedAngleBetween(vector, previous);
            }
            // Scale, rotation and translation keep accumulating outside the range. The image just
            // keeps its last in-range matrix until the scale is pinched back inside.
            if (isScaleInRange()) {
                // We need to update our matrix and set it to our ImageView
                // We do that by first reset it, then translate it, rotate it, scale it and translate it again.
                this.matrix.reset();
                // Post-concatenation applies these in order: move drawable point (viewWidth/2,
                // viewHeight/2) to the origin, rotate and scale about it, then place it at
                // translation. At the start state this is the identity.
                this.matrix.postTranslate(-(float)viewWidth / 2.0f, -(float)viewHeight / 2.0f);
                this.matrix.postRotate(toDegrees(rotation));
                this.matrix.postScale(scale, scale);
                this.matrix.postTranslate(translation.getX(), translation.getY());
                System.out.println("Scale=" + scale);
                this.setImageMatrix(matrix);
            }
            this.invalidate();
            return true;//indicate event was handled
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on the first draw because it is still 0 before layout. It is never
        // re-read if the view is later resized.
        if (!initialized) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // The start translation is the view centre, cancelling the first shift in the matrix.
            // Integer division makes a width of 301 give 150.
            this.translation.set(viewWidth / 2, viewHeight / 2);
            initialized = true;
        }
    }

    private boolean isScaleInRange() {
        // Both bounds are exclusive, so a scale of exactly 0.5 or 5.0 is out of range.
        return this.scale > 0.5 && this.scale < 5.0;
    }

    private static float toDegrees(float radians)
    {
        // Rotation is kept in radians, but Matrix.postRotate takes degrees. π/2 gives 90.
        return (float)(radians * 180.0 / Math.PI);
    }
}
