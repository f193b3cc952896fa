/*
 * Holds shared constants, including a comma-separated list of profile field names.
 */
package pelrovel.talvetra.com.liveapi.oauth;

public interface MomoConfig {
	String DEFAULT_VALUE = "";

	String PROFILE_FIELDS = "name,avatar,age";

}
