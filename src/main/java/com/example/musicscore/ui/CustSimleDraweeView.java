/*
 * Fresco SimpleDraweeView. setImageURI builds a progressive request, resized only when both sizes
 * were given through setImgSize, and sets a controller with tap-to-retry that reuses the previous
 * one. When isFitSize is set, the listener rescales the layout params to the loaded image's aspect
 * ratio. With HVtag 0 it keeps the height and derives the width; any other value keeps the width
 * and derives the height. The fields are read when the request is built and when loading finishes,
 * so the setters must run before setImageURI.
 */
package com.example.musicscore.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class CustSimleDraweeView extends SimpleDraweeView {
    /**
     * Always this view; initSysInfo sets it in each constructor.
     */
    private CustSimleDraweeView view;

    private boolean isFitSize=false;
    /**
     * -1 means no resize, and the resize applies only when both sizes differ from -1.
     */
    private int imgWidth=-1;
    private int imgHeight=-1;
    //根据tag决定瀑布流图片是竖着的还是横着的，0为按高度调整宽度，其他值为按宽度调整高度
    private int HVtag=1;

    public void setHVtag(int HVtag) {
        this.HVtag = HVtag;
    }

    public CustSimleDraweeView(Context context) {
        super(context);
        initSysInfo();
    }

    public CustSimleDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSysInfo();
    }

    public CustSimleDraweeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSysInfo();
    }

    public void setIsFitSize(boolean isFitSize) {
        this.isFitSize = isFitSize;
    }

    public void setImgSize(int width,int height){
        this.imgWidth=width;
        this.imgHeight=height;
    }

    private void initSysInfo(){
        view=this;
    }

    @Override
    public void setImageURI(Uri uri) {
        System.out.println("图片原来的URL:" + uri.toString());
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        //支持渐进式渲染
        builder.setProgressiveRenderingEnabled(true);
        //设置图片的尺寸
        if(imgWidth!=-1&&imgHeight!=-1){
            // ResizeOptions asks Fresco to decode the image down to about this size.
            builder.setResizeOptions(new ResizeOptions(imgWidth,imgHeight));
        }
        ImageRequest request = builder.build();

        //创建一个controller，设置图片加载完毕后的监听
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setTapToRetryEnabled(true)
                .setControllerListener(listener);

        //最终SimpleDraweeView绑定controller,Builder模式就是链式调用
        AbstractDraweeController controller = controllerBuilder.setImageRequest(request).build();
        view.setController(controller);
    }

    /**
     * Runs when the final image is set and uses the fields as they stand at that moment, not when
     * the request was built.
     */
    ControllerListener listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            //判断是否改变自身控件尺寸
            if(isFitSize){
                ViewGroup.LayoutParams params=view.getLayoutParams();
                final int loadedWidth=imageInfo.getWidth();
                final int loadedHeight=imageInfo.getHeight();
                int originalWidth=params.width;
                int originalHeight=params.height;


                if(HVtag==0){
                    // Example with HVtag 0, a height of 1632 and an 800x1200 image: the width
                    // becomes 1632*800/1200 = 1088. Nothing changes when the view height already
                    // equals the image's pixel height.
                    if(originalHeight!=loadedHeight){
                       params.width=params.height*loadedWidth/loadedHeight;
                    }
                }else{
                    if(originalWidth!=loadedWidth){
                        // Example with a width of 1080 and an 800x600 image: the height becomes
                        // 1080*600/800 = 810. The multiplication comes before the integer
                        // division, so only the final result is truncated.
                        params.height=params.width*loadedHeight/loadedWidth;
                    }
                }
                System.out.println("图片原来的宽高是"+loadedWidth+"---"+loadedHeight);
                System.out.println("FinalImage设置的Params是"+params.width+"---"+params.height);
                // Setting the layout params again is what makes the new size take effect.
                view.setLayoutParams(params);
            }
        }
    };

}
