/*
 * Stand-in for the channel SDK's launch listener (fly.fish.aidl.CallBackListener); see OutFace.
 */
package fly.fish.aidl;

public interface CallBackListener {
    void callback(int code, boolean isHasExitBox);
}
