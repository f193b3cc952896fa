/*
 * Exposes the LifeHolder that LifeSafetyHandler registers itself with.
 */
package pelrovel.talvetra.com.liveapi.lifeholder;

public interface ILifeHoldable {
	LifeHolder getLifeHolder();
}
