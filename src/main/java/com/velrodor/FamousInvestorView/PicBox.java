/*
 * Draws the drawable R.drawable.unlogin on a grey background, chosen by picType: whole, as two
 * halves, or as half-size copies. init sets picType to 2. The view always measures to the
 * drawable's own size, and split and tile positions come from pWidth and pHeight, not from the
 * laid-out size. ImageCrop and small make new bitmaps from the source every time onDraw runs.
 */
package com.velrodor.FamousInvestorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

public class PicBox extends View {

    private int mWidth;
    private int mHeight;
    private List< Bitmap > images = new ArrayList< Bitmap >();
    private int picType;
    private int x;
    private int y;

    /**
     * Source bitmap for every layout; pWidth and pHeight below are the width and height of the
     * same resource.
     */
    Bitmap pic1 = BitmapFactory.decodeResource( this.getResources(), R.drawable.unlogin );

    int pWidth = BitmapFactory.decodeResource( getResources(), R.drawable.unlogin ).getWidth();
    int pHeight = BitmapFactory.decodeResource( getResources(), R.drawable.unlogin ).getHeight();

    public PicBox(Context context) {
        super( context );
        init();
    }

    public PicBox(Context context, AttributeSet attrs, ArrayList< Bitmap > images) {
        super( context, attrs );
        this.images = images;
        init();
    }

    private void init() {

        // No method here sets picType again, so onDraw takes case 2.
        picType = 2;
    }
    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        int ccx = this.getWidth() / 2;
        int ccy = this.getHeight() / 2;

        // Fills the whole canvas first, so any area the bitmaps leave uncovered, like the seam in
        // case 2, shows grey.
        canvas.drawColor( Color.parseColor( "#bbbbbb" ) );

        int xx = ( mWidth / 2 ) - 10;
        int yy = mHeight / 2 - 10;
        switch (picType) {
            case 1:
                canvas.drawBitmap( pic1, 0, 0, null );
                break;
            case 2:
                // The halves come from ImageCrop 1 and 2. The right half is shifted by half the
                // width plus 5 px, which leaves a grey seam.
                canvas.drawBitmap( ImageCrop( pic1, 1 ), 0, 0, null );
                canvas.drawBitmap( ImageCrop( pic1, 2 ), ( pWidth / 2 ) + 5, 0, null );
                break;
            case 3:

                // The left-half crop is drawn right of centre, and two half-scale copies stack on
                // the left at y 0 and y pHeight/2.
                canvas.drawBitmap( ImageCrop( pic1, 1 ), ( pWidth / 2 ) + 10, 0, null );
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), 0, pHeight / 2, null );
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), 0, 0, null );
                break;
            case 4:

                
                // Four half-scale copies tile a 2x2 grid; e.g. a 100x80 source gives 50x40 tiles
                // at (0,0), (50,0), (50,40) and (0,40).
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), 0, 0, null );
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), pWidth / 2, 0, null );
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), pWidth / 2, pHeight / 2, null );
                canvas.drawBitmap( small( pic1, 0.5f, 0.5f ), 0, pHeight / 2, null );

                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {


        // Ignores the measure specs and always asks for the source bitmap's size.
        setMeasuredDimension( pWidth, pHeight );


    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
    }

    /**
     * Scales the whole bitmap by the given factors with filtering; factors of 0.5 and 0.5 turn
     * 100x80 into 50x40.
     */
    private static Bitmap small( Bitmap bitmap, float swidth, float shight ) {
        Matrix matrix = new Matrix();
        matrix.postScale( swidth, shight );
        Bitmap resizeBmp = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
        return resizeBmp;
    }

    // 1/2: left/right halves; 3-6: quarters, top row then bottom row
    public static Bitmap ImageCrop( Bitmap bitmap, int index ) {
        // Each piece drops 5 px on each side of the centre lines. With w 100, the left piece
        // covers x 0 to 44 and the right piece x 55 to 99, both 45 wide. The source must be wider,
        // and for quarters taller, than 10 px; otherwise the width or height is not positive and
        // createBitmap throws.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        switch (index) {
            case 1:
                bitmap = Bitmap.createBitmap( bitmap, 0, 0, ( w / 2 ) - 5, h, null, false );
                break;
            case 2:
                bitmap = Bitmap.createBitmap( bitmap, ( w / 2 ) + 5, 0, ( w / 2 ) - 5, h, null, false );
                break;
            case 3:
                bitmap = Bitmap.createBitmap( bitmap, 0, 0, ( w / 2 ) - 5, ( h / 2 ) - 5, null, false );
                break;
            case 4:
                bitmap = Bitmap.createBitmap( bitmap, ( w / 2 ) + 5, 0, ( w / 2 ) - 5, ( h / 2 ) - 5, null, false );
                break;
            case 5:
                bitmap = Bitmap.createBitmap( bitmap, 0, ( h / 2 ) + 5, ( w / 2 ) - 5, ( h / 2 ) - 5, null, false );
                break;
            case 6:
                bitmap = Bitmap.createBitmap( bitmap, ( w / 2 ) + 5, ( h / 2 ) + 5, ( w / 2 ) - 5, ( h / 2 ) - 5, null, false );
                break;
            // Any other index returns the input bitmap unchanged.
            default:
                break;
        }

        return bitmap;
    }

}
