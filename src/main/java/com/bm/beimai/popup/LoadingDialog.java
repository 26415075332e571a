/*
 * Progress dialog that shows a looping seven-frame image animation in place of the stock spinner.
 * When it is closed with the back key, it posts an OrderEvent with type 7 on the default EventBus
 * so subscribers can react to the wait being abandoned. Touches outside the dialog do not close
 * it; only back does, because it is cancelable.
 */
package com.bm.beimai.popup;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bm.beimai.R;
import com.bm.beimai.model.OrderEvent;

import org.greenrobot.eventbus.EventBus;

public class LoadingDialog extends ProgressDialog
{
    public LoadingDialog(Context context)
    {
        // Cancelable, so the back key closes it, while touches outside are ignored by the next
        // line.
        super(context, R.style.Progress_Dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog, null);
        setContentView(view);
        ImageView imgLoading = (ImageView) view.findViewById(R.id.imgLoading);

        // Each frame is shown for 100 ms, so one pass through the seven frames takes 700 ms.
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingone), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingtwo), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingthree), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingfour), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingfive), 100);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loadingsix), 100);
         
        // Loops continuously instead of stopping on the last frame, until the dialog goes away.
        animationDrawable.setOneShot(false);
        imgLoading.setImageDrawable(animationDrawable);
 
        if(animationDrawable!=null&&!animationDrawable.isRunning()){
        	animationDrawable.start();
        }
        
    }
    @Override
    public void onBackPressed()
    {
        // The super call cancels the dialog first, then the type 7 event is posted.
        super.onBackPressed();
        OrderEvent event=new OrderEvent();
        event.type=7;
        EventBus.getDefault().post(event);
    }
}
