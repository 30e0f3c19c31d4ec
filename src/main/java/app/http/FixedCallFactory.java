/*
 * Supplies OkHttp with a single event listener, handing back the same instance for every call it
 * is asked about.
 */
package app.http;

import okhttp3.Call;
import okhttp3.EventListener;

public final class FixedCallFactory implements EventListener.Factory {

  final EventListener value;

  FixedCallFactory(EventListener value) {
    this.value = value;
  }

  @Override
  public EventListener create(Call call) {
    return value;
  }
}
