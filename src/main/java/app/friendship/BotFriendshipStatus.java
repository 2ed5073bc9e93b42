/*
 * Immutable wrapper around a single friend flag whose equals, hashCode and toString all depend on
 * that flag alone, so instances with the same flag compare equal and hash alike.
 */
package app.friendship;

public final class BotFriendshipStatus {

    private final boolean friendFlag;

    public BotFriendshipStatus(
            boolean friendFlag) {
        this.friendFlag = friendFlag;
    }

    @Override
    public boolean equals(Object target) {
        if(this == target) return true;
        if(! (target instanceof BotFriendshipStatus)) return false;
        BotFriendshipStatus other = (BotFriendshipStatus) target;
        if(this.friendFlag != other.friendFlag) return false;
        return true;
    }
    @Override
    public int hashCode() {
        // The hash of true is 1 and the hash of false is 0.
        return this.friendFlag ? 1 : 0;
    }

    @Override
    public String toString() {
        return "BotFriendshipStatus(friendFlag=" + this.friendFlag + ")";
    }
}
