/*
 * Simulates a mixing tank fed by a cold inlet valve and a hot inlet valve and drained by an outlet
 * valve, and shows it as an animated diagram with a scrolling chart. Each valve is driven by a
 * Controler, and RungaKuta holds the state: y[0] is used as the liquid volume or level and y[1] as
 * the temperature. The first window-focus gain measures the frame and runs initLayout, which
 * builds the controllers, valves, vessel, dead-time buffer and integrator, then starts a Handler
 * loop that calls rungaKuta.start() repeatedly. As the integrator's listener, functions() fills
 * the derivatives in rungaKuta.f and updateView() redraws from rungaKuta.y. The cascade checkboxes
 * swap inner flow controllers in and out, and both callbacks read them.
 */
package com.app.uri.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements RungaKuta.RungakutaListener, CompoundButton.OnCheckedChangeListener {
    Chart chart;
    /**
     * w and h are the measured size of mainfrm, and w==0 marks that initLayout has not run yet;
     * chartH is the chart frame height, used to turn a 0..1 value into a pixel y.
     */
    int w,h,chartH;
    public boolean isrunning;

    FrameLayout mainfrm,chartfrm,levelfrm,tempfrm,flowfrm,coldflowfrm,hotflowfrm,helpfrm;
    LinearLayout homefrm;
    ImageButton vesselib;
    ImageButton valve0,valve1,valve2;
    ImageView chartiv,overflowiv;
    TextView txt0,txt1,timeTv;
    Vessel vessel;
    Bitmap mainBmp;
    /**
     * level, temp and flow hold pixel y-values for the chart, up to 1000 each, oldest first.
     */
    ArrayList<Double>level;
    ArrayList<Double>temp;
    ArrayList<Double>flow;
    /**
     * FIFO of 20 temperatures that delays what the temperature controller measures.
     */
    ArrayList<Double>deadtimeList;
    Controler levelControler,tempControler,flowControler,coldFlowControler,hotFlowControler;
    /**
     * Index 0 is the cold inlet, 1 the hot inlet and 2 the outlet, matching how functions() uses
     * their flows.
     */
    Valve valve[]=new Valve[3];

    /**
     * Flow spilled over the top when the volume exceeds vessel.maxvolume; otherwise 0.
     */
    double overflow;
    RungaKuta rungaKuta;
    public static Handler handler=new Handler();
    CheckBox cascada1,cascada2;
    public static RadioButton controla,controlb;
    RadioGroup controltype;

    /**
     * minTemp and maxTemp bound the temperature setpoint and the chart scale; functions() treats
     * hot inflow as arriving at maxTemp and cold inflow at coldTemp.
     */
    public double minTemp=0;
    public double maxTemp=100;
    public double maxFlow=10;
    public double coldTemp=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mainfrm=(FrameLayout)findViewById(R.id.mainFrm);
        chartfrm=(FrameLayout)findViewById(R.id.chartFrm);
        homefrm=(LinearLayout)findViewById(R.id.homeFrm);
        levelfrm=(FrameLayout)findViewById(R.id.levelFrm);
        tempfrm=(FrameLayout)findViewById(R.id.tempFrm);
        flowfrm=(FrameLayout)findViewById(R.id.flowFrm);
        coldflowfrm=(FrameLayout)findViewById(R.id.coldflowFrm);
        hotflowfrm=(FrameLayout)findViewById(R.id.hotflowFrm);
        chartiv=(ImageView)findViewById(R.id.chartIv);
        vesselib=(ImageButton)findViewById(R.id.vesselIb);
        valve0=(ImageButton)findViewById(R.id.valve0);
        valve1=(ImageButton)findViewById(R.id.valve1);
        valve2=(ImageButton)findViewById(R.id.valve2);
        txt0=(TextView)findViewById(R.id.txt0);
        txt1=(TextView)findViewById(R.id.txt1);
        timeTv=(TextView)findViewById(R.id.timeTv);
        overflowiv=(ImageView)findViewById(R.id.overflowIv);

        level=new ArrayList<Double>();
        temp=new ArrayList<Double>();
        flow=new ArrayList<Double>();

        helpfrm=(FrameLayout)findViewById(R.id.helpFrm);
        // Hidden until menu item 1 toggles it; onBackPressed hides it again.
        helpfrm.setVisibility(View.INVISIBLE);

        FrameLayout menubut=(FrameLayout)findViewById(R.id.menuFrm);
        menubut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuDialog dd = new MenuDialog(MainActivity.this);
                dd.menuDialogListener = new MenuDialog.MenuDialogListener() {
                    @Override
                    public void msg(int id) {
                        // These ids are the tags MenuDialog puts on its four buttons.
                        switch (id) {
                            case 1:
                                helpfrm.setVisibility(helpfrm.getVisibility()==View.INVISIBLE? View.VISIBLE:View.INVISIBLE);
                                // Raises the help overlay above sibling frames so it is not drawn
                                // under the diagram.
                                helpfrm.bringToFront();
                                break;
                            case 2:
                                try {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "PID CONTROL");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.app.uri.control \n\n");
                                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                } catch (Exception e) {
                                }
                                break;
                            case 3:
                                showRateDialog(MainActivity.this);
                                break;
                            case 4:
                                PdfDialog pdfd=new PdfDialog(MainActivity.this);
                                pdfd.show();
                                break;
                        }
                    }
                };
                dd.show();
            }
        });

        cascada1=(CheckBox)findViewById(R.id.cascada1Cb);
        cascada1.setOnCheckedChangeListener(this);
        cascada2=(CheckBox)findViewById(R.id.cascada2Cb);
        cascada2.setOnCheckedChangeListener(this);

        controla=(RadioButton)findViewById(R.id.control1Rb);
        controlb=(RadioButton)findViewById(R.id.control2Rb);

        controltype=(RadioGroup)findViewById(R.id.controltypefrm);

        controltype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the button that is now checked, so the tooltip describes the newly chosen
                // control type.
                String s=controla.isChecked()?"simple pid":"Reset windup by positive feedback";

                Tooltip.make(MainActivity.this,
                        new Tooltip.Builder(101)
                                .anchor(controltype, Tooltip.Gravity.LEFT)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 5000)
                                .activateDelay(800)
                                .showDelay(300)
                                .text(s)
                                .maxWidth(500)
                                .withArrow(true)
                                .withOverlay(true)
                                .typeface(Typeface.DEFAULT)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                .build()
                ).show();
            }
        });
    }//onCreate

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View sizes are only valid after layout, so measuring waits for focus; later focus gains
        // restart the loop that onPause stopped.
        if (hasFocus) {
            if (w==0) {
                w=mainfrm.getWidth();
                h=mainfrm.getHeight();
                initLayout();
            } else {
                startDraw();
            }
        }
    }
    @Override
    public void onBackPressed(){
        // Back first closes the help overlay; only a second back offers the close dialog.
        if(helpfrm.getVisibility()==View.VISIBLE){
            helpfrm.setVisibility(View.INVISIBLE);
        }else {
            CloseDialog dd=new CloseDialog(MainActivity.this);
            dd.closeDialogListener=new CloseDialog.CloseDialogListener() {
                @Override
                public void msg(boolean isclose) {
                    // The activity finishes only when the dialog reports false.
                    if(!isclose){
                        finish();
                    }
                }
            };
            dd.show();
        }
    }

    private void initLayout() {
        // Off-screen bitmap the size of mainfrm; drawBackground paints the piping onto it once,
        // and it becomes the frame's background.
        mainBmp= Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        BitmapDrawable bitmap = new BitmapDrawable(drawBackground());
        mainfrm.setBackgroundDrawable(bitmap);

        levelControler=new Controler("level control",levelfrm,MainActivity.this,50,0.1,0.1,0.1, Controler.ControlMode.AUTO,"dir",Color.BLUE,false);
        // Setpoint ranges: level 0–100, temperature minTemp–maxTemp, outlet flow 0–maxFlow.
        levelControler.spLo=0;levelControler.spHi=100;

        tempControler=new Controler("temp control",tempfrm,MainActivity.this,50,0.1,0.1,0.1, Controler.ControlMode.AUTO,"dir",Color.RED,false);
        tempControler.spLo=minTemp;tempControler.spHi=maxTemp;

        flowControler=new Controler("flow control",flowfrm,MainActivity.this,7,0.1,0.1,0.1, Controler.ControlMode.AUTO,"dir",Color.BLACK,false);
        flowControler.spLo=0;flowControler.spHi=maxFlow;

        // Replays the current checkbox states so the cascade controllers exist, or are null, to
        // match the boxes before functions() first reads them.
        onCheckedChanged(cascada1,cascada1.isChecked());
        onCheckedChanged(cascada2,cascada2.isChecked());

        vessel=new Vessel(vesselib,MainActivity.this,100);
        vessel.draw(100);
        valve[0]=new Valve(valve0,MainActivity.this, maxFlow,5);
        valve[1]=new Valve(valve1,MainActivity.this, maxFlow,5);
        valve[2]=new Valve(valve2,MainActivity.this, maxFlow*3,1);

        // Pre-filled with coldTemp, so for the first 20 steps the temperature controller sees
        // coldTemp instead of the tank temperature.
        deadtimeList=new ArrayList<Double>();
        for(int i=0;i<20;i++)
            deadtimeList.add(coldTemp);

        // Initial state: volume 0.5 and temperature 70.
        rungaKuta=new RungaKuta(new double[]{0.5,70});
        rungaKuta.setRungakutaListener(MainActivity.this);

        // Read here because the chart frame has only now been laid out.
        chartH=chartfrm.getHeight();
        chart=new Chart(this,chartiv);

        // Posts the repeating loop and also runs one integrator step right away.
        startDraw();
        rungaKuta.start();
    }

    public void startDraw(){
        isrunning=true;
        // A focus gain while the loop runs must not post a second copy of it.
        handler.removeCallbacks(sendData);
        handler.post(sendData);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop while paused; the next focus gain calls startDraw to resume it.
        isrunning=false;
        handler.removeCallbacks(sendData);
    }

    /**
     * Each run advances the integrator once and reposts itself 2 ms later; if start() throws, the
     * repost is skipped, so the loop stops until startDraw is called again.
     */
    private final Runnable sendData=new Runnable() {
        @Override
        public void run() {
            try {
                rungaKuta.start();
                handler.postDelayed(this,2);
            } catch (Exception e) {
                Log.d("sendData error", e.toString());
            }
        }
    };

    /**
     * Draws solid pipes and dashed signal lines between views, using each view's screen position
     * as canvas coordinates.
     */
    public Bitmap drawBackground() {
        Canvas canvas = new Canvas(mainBmp);

        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);

        int px0,py0,px1,py1;
        int loc1[]={0,0};

        vesselib.getLocationOnScreen(loc1);

        px0=loc1[0];py0=loc1[1];

        // Cold pipe: from the right edge of valve0, a quarter down its height, across to one third
        // of the vessel width, then down to the vessel top.
        valve0.getLocationOnScreen(loc1);px1=loc1[0]+valve0.getWidth();py1=loc1[1]+valve0.getHeight()/4;
        canvas.drawLine(px1,py1,px0+(vesselib.getWidth()/3),py1,paint);
        canvas.drawLine(px0+(vesselib.getWidth()/3),py1,px0+(vesselib.getWidth()/3),py0,paint);

        // Hot pipe: from the left edge of valve1 across to two thirds of the vessel width, then
        // down to the vessel top.
        valve1.getLocationOnScreen(loc1);px1=loc1[0];py1=loc1[1]+valve1.getHeight()/4;
        canvas.drawLine(px1,py1,px0+vesselib.getWidth()*2/3,py1,paint);
        canvas.drawLine(px0+vesselib.getWidth()*2/3,py1,px0+vesselib.getWidth()*2/3,py0,paint);

        valve2.getLocationOnScreen(loc1);int valve2y=loc1[1];
        flowfrm.getLocationOnScreen(loc1);px1=loc1[0];py1=loc1[1];
        // Outlet pipe: from mid-height of the vessel at one third of its width down to valve2's
        // quarter height, then across to the flow controller frame.
        canvas.drawLine(px0+vesselib.getWidth()/3,py0+vesselib.getHeight()/2,px0+vesselib.getWidth()/3,valve2y+valve2.getHeight()/4,paint);
        canvas.drawLine(px0+vesselib.getWidth()/3,valve2y+valve2.getHeight()/4,px1,valve2y+valve2.getHeight()/4,paint);

        Paint paintdot = new Paint();
        paintdot.setStyle(Paint.Style.STROKE);
        paintdot.setARGB(255, 100, 100,100);
        paintdot.setStrokeWidth(5);
        paintdot.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        // Dashed lines join each controller frame to what it acts on: level to txt0, temperature
        // to txt1, flow to valve2.
        levelfrm.getLocationOnScreen(loc1);px0=loc1[0];py0=loc1[1];
        txt0.getLocationOnScreen(loc1);px1=loc1[0]+txt0.getWidth()/2;py1=loc1[1]+txt0.getHeight()/2;
        canvas.drawLine(px0+levelfrm.getWidth()/2,py0,px1,py1,paintdot);

        tempfrm.getLocationOnScreen(loc1);px0=loc1[0];py0=loc1[1];
        txt1.getLocationOnScreen(loc1);px1=loc1[0]+txt1.getWidth()/2;py1=loc1[1]+txt1.getHeight()/2;
        canvas.drawLine(px0+tempfrm.getWidth()/2,py0,px1,py1,paintdot);

        flowfrm.getLocationOnScreen(loc1);px0=loc1[0];py0=loc1[1];
        valve2.getLocationOnScreen(loc1);px1=loc1[0];py1=loc1[1];
        canvas.drawLine(px0+flowfrm.getWidth()/2,py0,px1,py1,paintdot);

        return mainBmp;
    }

    @Override
    public void functions() {
        double cf=0,hf=0;
        // In cascade the cold valve follows the inner flow controller, which measures cf; its
        // setpoint is then moved to the level output scaled to flow, e.g. op 50 gives 50*10/100 =
        // 5. That setpoint takes effect on the next call. Without cascade the level output drives
        // the valve directly.
        if(cascada1.isChecked()){
            cf=valve[0].calcFlow(coldFlowControler.op, valve[0].maxH);
            coldFlowControler.control(cf);
            if(coldFlowControler.mode==Controler.ControlMode.CASCADA) {
                coldFlowControler.setpoint = (levelControler.op * maxFlow) / 100;
            }
        }else{
            cf=valve[0].calcFlow(levelControler.op, valve[0].maxH);
        }
        // The level controller measures the current volume y[0].
        levelControler.control(rungaKuta.y[0]);

        if(cascada2.isChecked()){
            hf=valve[1].calcFlow(hotFlowControler.op, valve[1].maxH);
            hotFlowControler.control(hf);
            if(hotFlowControler.mode==Controler.ControlMode.CASCADA){
                hotFlowControler.setpoint=(tempControler.op*maxFlow)/100;
            }
        }else{
            hf=valve[1].calcFlow(tempControler.op, valve[1].maxH);
        }

        // Pushes the new temperature at the front (size 21), measures the oldest at the back, then
        // drops it (size 20 again), so the controller sees the temperature from 20 calls earlier.
        deadtimeList.add(0,rungaKuta.y[1]);
        tempControler.control(deadtimeList.get(deadtimeList.size()-1));
        deadtimeList.remove(deadtimeList.size()-1);

        // The outlet valve receives the level as a fraction of maxvolume where the inlet valves pass
        // maxH; for example, level 50 gives 0.5.
        double f=valve[2].calcFlow(flowControler.op,rungaKuta.y[0]/vessel.maxvolume);
        flowControler.control(f);
        // Above maxvolume, overflow takes all the net inflow, so f[0] becomes 0 and the level
        // stops rising; e.g. cf 4, hf 3, f 5 gives overflow 2. A net outflow is clamped to 0 so
        // the level can fall.
        if(rungaKuta.y[0]>vessel.maxvolume){
            overflow=cf+hf-f;
        }else {
            overflow=0;
        }
        overflow=overflow<0?0:overflow;

        // Volume derivative: inflows minus the outlet and spill.
        rungaKuta.f[0]=cf+hf-f-overflow;
        double yT0=rungaKuta.y[1];
        // Energy balance solved for dT/dt: (cf*coldTemp + hf*maxTemp − T*(f+overflow) − T*dV/dt) /
        // V, where f[0] just computed is dV/dt.
        rungaKuta.f[1]=(cf*coldTemp+hf*maxTemp-yT0*(f+overflow+rungaKuta.f[0]))/rungaKuta.y[0];
    }

    @Override
    public void updateView(){
        // Clears the chart, redraws controllers and valve arcs, then appends one point per series.
        // The txt0 and txt1 flow readouts are written only when no cascade frame covers them.
        chart.resetChart();
        levelControler.update();
        if(cascada1.isChecked()){
            coldFlowControler.update();
            valve[0].drawarc(coldFlowControler.op);
        }else{
            txt0.setText(String.format(" %.2f",valve[0].flow));
            valve[0].drawarc(levelControler.op);
        }
        tempControler.update();
        if(cascada2.isChecked()){
            hotFlowControler.update();
            valve[1].drawarc(hotFlowControler.op);
        }else{
            txt1.setText(String.format(" %.2f",valve[1].flow));
            valve[1].drawarc(tempControler.op);
        }
        flowControler.update();
        valve[2].drawarc(flowControler.op);

        // Pixel y is chartH minus value times chartH, so larger values plot higher; e.g. chartH
        // 400 and outlet flow 5 of maxFlow 10 give y 200.
        double vt=(valve[2].flow/maxFlow);
        flow.add(chartH-vt*chartH);
        // Each series keeps at most 1000 points by dropping the oldest.
        if(flow.size()>1000)
            flow.remove(0);
        chart.SimpleDraw(flow,Color.BLACK);

        double vol=(rungaKuta.y[0]/vessel.maxvolume);

        // Vessel fill in percent, e.g. volume 73 of maxvolume 100 gives 73.
        vessel.draw((int)(vol*100));
        level.add(chartH-vol*chartH);
        if(level.size()>1000)
            level.remove(0);
        chart.SimpleDraw(level,Color.BLUE);

        // Temperature is scaled into 0..1 over minTemp..maxTemp before flipping to pixels.
        vt=(rungaKuta.y[1]-minTemp)/(maxTemp-minTemp);
        temp.add(chartH-vt*chartH);
        if(temp.size()>1000)
            temp.remove(0);
        chart.SimpleDraw(temp,Color.RED);

        // Same condition functions() uses to start spilling.
        if(rungaKuta.y[0]>vessel.maxvolume){
            overflowiv.setVisibility(View.VISIBLE);
        }else{
            overflowiv.setVisibility(View.INVISIBLE);
        }

        // Shows the integrator time with no decimals.
        timeTv.setText(String.format(" %.0f",rungaKuta.rkTime));
        chart.drawChart();
    }

    /*##############################################################
    ##################  HELP METHODS     #########################
    ##################                   #########################
    ##############################################################*/
    public void showRateDialog(final Context context) {

        // Opens the store listing through the market: scheme when the Play Store package is
        // installed; otherwise NameNotFoundException keeps the https URL.
        new AlertDialog.Builder(context)
                .setTitle("Rate application")
                .setMessage("Please, rate the app at PlayMarket\n and add comments to improve the application")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context != null) {
                            String url = "https://play.google.com/store/apps/details?id=";
                            try {
                                context.getPackageManager().getPackageInfo("com.android.vending", 0);
                                url = "market://details?id=";
                            } catch (final PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Start Google Play Activity
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.
                                    parse(url + context.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }

    /**
     * Sums getLeft() up the parent chain until the parent is the root view, giving x relative to
     * the root.
     */
    private int getRelativeLeft(View providedView) {
        if (providedView.getParent() == providedView.getRootView())
            return providedView.getLeft();
        else
            return providedView.getLeft() + getRelativeLeft((View) providedView.getParent());
    }

    /**
     * Same recursion as getRelativeLeft, but with getTop().
     */
    private int getRelativeTop(View providedView) {
        if (providedView.getParent() == providedView.getRootView())
            return providedView.getTop();
        else
            return providedView.getTop() + getRelativeTop((View) providedView.getParent());
    }

    /**
     * Checking a box creates a new inner flow controller in CASCADA mode, so earlier tuning is not
     * kept; unchecking sets it to null. functions() and updateView() test the checkbox before
     * touching it. The box also swaps the txt readout for the controller frame.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
        switch (compoundButton.getId()) {
            case R.id.cascada1Cb:
                if(ischecked){
                    txt0.setVisibility(View.INVISIBLE);
                    coldflowfrm.setVisibility(View.VISIBLE);
                    coldFlowControler=new Controler("Cold flow ",coldflowfrm,MainActivity.this, maxFlow,0.5,0.2,0.1, Controler.ControlMode.CASCADA,"dir",0xFFFF00FF,true);
                    coldFlowControler.spLo=0;coldFlowControler.spHi= maxFlow;
                }else{
                    txt0.setVisibility(View.VISIBLE);
                    coldflowfrm.setVisibility(View.INVISIBLE);
                    coldFlowControler=null;
                }
                break;
            case R.id.cascada2Cb:
                if(ischecked){
                    txt1.setVisibility(View.INVISIBLE);
                    hotflowfrm.setVisibility(View.VISIBLE);
                    hotFlowControler=new Controler("Hot flow ",hotflowfrm,MainActivity.this, maxFlow,0.5,0.2,0.1,Controler.ControlMode.CASCADA,"dir",0xFF444444,true);
                    hotFlowControler.spLo=0;hotFlowControler.spHi= maxFlow;
                }else{
                    txt1.setVisibility(View.VISIBLE);
                    hotflowfrm.setVisibility(View.INVISIBLE);
                    hotFlowControler=null;
                }
                break;
        }
    }

}
