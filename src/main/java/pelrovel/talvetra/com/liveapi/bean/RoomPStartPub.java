/*
 * Has no fields or methods; an instance holds no data of its own.
 */
package pelrovel.talvetra.com.liveapi.bean;

public class RoomPStartPub {
}
