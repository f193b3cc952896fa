/*
 * A Handler that adds itself to the LifeHolder of the given ILifeHoldable, so that holder's
 * onLifeEnd clears its queue. Each of the four constructors calls the matching Handler constructor
 * first and then bindLifeHolder.
 */
package pelrovel.talvetra.com.liveapi.lifeholder;

import android.os.Handler;
import android.os.Looper;

public class LifeSafetyHandler extends Handler {

	public LifeSafetyHandler(ILifeHoldable lifeHoldable) {
		bindLifeHolder(lifeHoldable);
	}

	public LifeSafetyHandler(ILifeHoldable lifeHoldable, Callback callback) {
		super(callback);
		bindLifeHolder(lifeHoldable);
	}

	public LifeSafetyHandler(ILifeHoldable lifeHoldable, Looper looper) {
		super(looper);
		bindLifeHolder(lifeHoldable);
	}

	public LifeSafetyHandler(ILifeHoldable lifeHoldable, Looper looper, Callback callback) {
		super(looper, callback);
		bindLifeHolder(lifeHoldable);
	}

	protected void bindLifeHolder(ILifeHoldable lifeHoldable) {
		// A null holdable or a null holder skips registration, which leaves the handler working
		// but untracked instead of throwing.
		if (lifeHoldable == null || lifeHoldable.getLifeHolder() == null) return;
		lifeHoldable.getLifeHolder().addHandler(this);
	}
}
