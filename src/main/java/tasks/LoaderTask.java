/*
 * Runs a background job through AsyncTask and wraps it with UI callbacks: onPreExecute asks the
 * optional ProgressProvider for a bar and shows it, the subclass's doInBackground computes the
 * result, and onPostExecute hides that bar and hands the result to the optional ResultListener.
 * Both collaborators must be set before execute, since the provider is read once, just before the
 * job starts. The static download helper gives subclasses a blocking GET that turns any IO failure
 * into null.
 */
package tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A background task that shows the progress bar its provider gives while it runs and hands its
 * result to its listener on the main thread.
 */
public abstract class LoaderTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private ProgressProvider progressProvider;
    private ResultListener resultListener;
    /**
     * Holds the bar from onPreExecute until onPostExecute, so the bar that was shown is the one
     * hidden; it stays null when no provider was set or the provider returned none.
     */
    private ProgressBar progressBar;

    public void setProgressProvider(ProgressProvider progressProvider) {
        this.progressProvider = progressProvider;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onPreExecute() {
        if (progressProvider != null) {
            progressBar = progressProvider.getProgressBar(this);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (resultListener != null) {
            try {
                // The task itself is passed so that one listener can tell several tasks apart;
                // anything the listener throws is caught and printed instead of leaving
                // onPostExecute.
                resultListener.onTaskResult(this, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The body of a GET request, or null when it fails. */
    protected static String download(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Both connect and read are capped at 10000 ms, so a stalled server ends in an
            // IOException and a null result instead of a worker that waits indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream, and only then
                // decodes the collected bytes as UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            } finally {
                // Runs whether reading succeeded or threw; an error status makes getInputStream
                // throw, which the outer catch turns into null.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public interface ProgressProvider {
        ProgressBar getProgressBar(LoaderTask task);
    }

    public interface ResultListener {
        void onTaskResult(LoaderTask task, Object data) throws Exception;
    }
}
