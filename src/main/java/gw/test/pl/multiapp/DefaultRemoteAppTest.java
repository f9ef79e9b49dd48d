package gw.test.pl.multiapp;

import com.elnovio.testharness.MultiAppTestUtil;
import com.elnovio.testharness.MultiJVMRemoteTestEnvironmentHandlerBase;

import gw.testharness.TagHandler;
import gw.testharness.TestBase;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The remote side of a multi-app test class: it keeps running in the remote application until the
 * driving test class is done.
 */
@DefaultRemoteAppTest.RemoteAppTest
public class DefaultRemoteAppTest extends TestBase {

  /**
   * Runs a remote test class under the remote multi-app handler.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE})
  @TagHandler(RemoteAppTestHandler.class)
  public @interface RemoteAppTest {
  }

  public static class RemoteAppTestHandler extends MultiJVMRemoteTestEnvironmentHandlerBase {
  }

  public void testKeepAlive() throws IOException {
    MultiAppTestUtil.waitForTestClassDoneMessage();
  }
}
