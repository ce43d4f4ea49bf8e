/*
 * Declares two no-argument hooks, one to start and one to cancel a progress indication.
 */
package cn.raldaro.lib.network.retrofit;

public interface ProgressListener {
    void startProgress();
    void cancelProgress();
}
