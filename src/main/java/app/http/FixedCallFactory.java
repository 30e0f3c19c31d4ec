package app.http;

import app.net.Call;
import app.net.CallFactory;
import app.net.Response;

/**
 * Answers every call with the one response given at construction, whatever the call.
 */
public final class FixedCallFactory implements CallFactory {

  final Response value;

  FixedCallFactory(Response value) {
    this.value = value;
  }

  @Override
  public Response resolve(Call call) {
    return value;
  }
}
