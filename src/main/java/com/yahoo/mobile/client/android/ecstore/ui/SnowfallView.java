/*
 * Overlays a snowfall animation using four Leonids particle systems anchored to three inflated
 * layer views (far, mid and near). Making the view visible queues a start. That start runs at once
 * if a global layout has already happened; otherwise it waits for the first layout callback, so
 * the emitters start only after their anchor views are laid out. Each start schedules a stop 30
 * seconds later, and any other visibility stops emitting at once. Emitters are created on the
 * first start and reused afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.initializers.RotationSpeedInitializer;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.SwayModifier;
import com.yahoo.mobile.client.android.ecstore.R;

public class SnowfallView extends FrameLayout
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private View snowViewFar;
  private View snowViewMid;
  private View snowViewNear;
  private ParticleSystem leftSnowEmitter;
  private ParticleSystem rightSnowEmitter;
  private ParticleSystem mainSnowEmitter;
  private ParticleSystem trailingSnowEmitter;
  private Runnable pendingStart;
  private boolean layoutReady;

  public SnowfallView(Context context)
  {
    super(context);
  }

  public SnowfallView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SnowfallView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // Inflates the snow layers into this view and listens for global layout on one child, which
    // sets layoutReady.
    LayoutInflater.from(getContext()).inflate(2130903339, this, true);
    findViewById(2131756011).getViewTreeObserver().addOnGlobalLayoutListener(this);
    this.snowViewFar = findViewById(R.id.snowfall_far);
    this.snowViewMid = findViewById(R.id.snowfall_mid);
    this.snowViewNear = findViewById(R.id.snowfall_near);
  }

  /**
   * Runs a start that setVisibility queued before layout was ready, then marks layout as ready so
   * later starts run immediately. Clearing pendingStart keeps later layout passes from starting
   * the snow again.
   */
  public void onGlobalLayout()
  {
    if (this.pendingStart != null)
    {
      this.pendingStart.run();
      this.pendingStart = null;
    }
    this.layoutReady = true;
  }

  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
    // Any other visibility than View.VISIBLE stops the emitters.
    if (visibility == View.VISIBLE)
    {
      // Start once the layout is ready
      this.pendingStart = new SnowfallStart(this);
      // Once the first layout has happened, the start runs now instead of waiting for another
      // layout pass.
      if (this.layoutReady)
      {
        this.pendingStart.run();
        this.pendingStart = null;
      }
    }
    else
    {
      setSnowFallEnabled(false);
    }
  }

  /**
   * Needs an Activity somewhere in the context chain; without one, both starting and stopping do
   * nothing.
   */
  final void setSnowFallEnabled(boolean enabled)
  {
    Activity activity = getActivity();
    if (activity != null)
    {
      if (enabled)
      {
        // Each emitter is built once and kept, so repeated starts reuse the same particle systems.
        if (this.leftSnowEmitter == null)
        {
          this.leftSnowEmitter = new ParticleSystem(activity, 390, 0).setSpeedModuleAndAngleRange(0.04F, 0, 90).setAcceleration(1.56E-005F).addModifier(new AlphaModifier()).addModifier(new SwayModifier());
        }

        if (this.rightSnowEmitter == null)
          this.rightSnowEmitter = new ParticleSystem(activity, 330, 0).setSpeedModuleAndAngleRange(0.04F, 90, 180).setAcceleration(1.56E-005F).addModifier(new AlphaModifier()).addModifier(new SwayModifier());

        if (this.mainSnowEmitter == null)
        {
          ParticleSystem emitter = new ParticleSystem(activity, 210, 0).setSpeedModuleAndAngleRange(0.04F, 0, 180);
          // Adding to mInitializers directly gives a rotation speed to the main emitter's
          // particles only.
          emitter.mInitializers.add(new RotationSpeedInitializer());
          this.mainSnowEmitter = emitter.setAcceleration(6.0E-006F).addModifier(new AlphaModifier()).addModifier(new SwayModifier());
        }

        if (this.trailingSnowEmitter == null)
          this.trailingSnowEmitter = new ParticleSystem(activity, 360, 0).setSpeedModuleAndAngleRange(0.06F, 0, 180).setAcceleration(8.E-006F).addModifier(new AlphaModifier()).addModifier(new SwayModifier());

        // The far and mid layers each get one side emitter, and the near layer gets both the main
        // and the trailing emitter.
        this.leftSnowEmitter.emit(this.snowViewFar, 13);
        this.rightSnowEmitter.emit(this.snowViewMid, 11);
        this.mainSnowEmitter.emit(this.snowViewNear, 7);
        this.trailingSnowEmitter.emit(this.snowViewNear, 12);
        // Stop the snowfall after 30 seconds
        postDelayed(new SnowfallStop(this), 30000L);
      }
      else
      {
        // The null checks cover a stop that arrives before any start, when no emitter exists yet.
        if (this.mainSnowEmitter != null)
          this.mainSnowEmitter.stopEmitting();

        if (this.trailingSnowEmitter != null)
          this.trailingSnowEmitter.stopEmitting();

        if (this.leftSnowEmitter != null)
          this.leftSnowEmitter.stopEmitting();

        if (this.rightSnowEmitter != null)
          this.rightSnowEmitter.stopEmitting();
      }
    }
  }

  /**
   * Walks down ContextWrapper base contexts until it finds an Activity. Returns null for a context
   * that is not a wrapper, or when the chain ends without an Activity.
   */
  private Activity getActivity()
  {
    Context context = getContext();
    while ((context instanceof ContextWrapper))
    {
      if ((context instanceof Activity))
      {
        return (Activity)context;
      }
      context = ((ContextWrapper)context).getBaseContext();
    }
    return null;
  }

  /**
   * Deferred start, held in pendingStart until layout is ready.
   */
  static class SnowfallStart
    implements Runnable
  {
    final SnowfallView snowfallView;

    SnowfallStart(SnowfallView snowfallView)
    {
      this.snowfallView = snowfallView;
    }

    public void run()
    {
      this.snowfallView.setSnowFallEnabled(true);
    }
  }

  /**
   * Posted by each start to turn every emitter off after the delay.
   */
  static class SnowfallStop
    implements Runnable
  {
    final SnowfallView snowfallView;

    SnowfallStop(SnowfallView snowfallView)
    {
      this.snowfallView = snowfallView;
    }

    public void run()
    {
      this.snowfallView.setSnowFallEnabled(false);
    }
  }
}
