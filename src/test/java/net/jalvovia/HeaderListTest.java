/*
 * Tests HeaderList in two roles. As a header list it trims values, rejects bad entries, removes
 * names ignoring case and converts to OkHttp Headers. As a registry of Glide encoder and
 * transcoder entries it is searched by class, and the put helper adds those entries straight into
 * getValues().
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;

import okhttp3.Headers;
import org.junit.Test;
import registry.EncoderEntry;
import transcode.TranscoderEntry;

public class HeaderListTest {
  /**
   * The unchecked cast relies on getValues() returning the live ArrayList, so entries added here
   * are the ones the find methods search.
   */
  @SuppressWarnings("unchecked")
  private static void put(HeaderList list, Object entry) {
    ((ArrayList<Object>) list.getValues()).add(entry);
  }

  @Test
  public void headersAreTrimmedAndRemovedIgnoringCase() {
    HeaderList list = new HeaderList();
    list.add("Accept", " text/html ");
    list.add("X-Id", "1");
    // addUnchecked keeps a second id header in lower case, giving three headers. removeAll("X-ID")
    // then drops both regardless of case, leaving only Accept.
    list.addUnchecked("x-id", "2");
    Headers headers = list.toHeaders();
    assertEquals("text/html", headers.get("Accept"));
    assertEquals(3, headers.size());

    list.removeAll("X-ID");
    assertEquals(1, list.toHeaders().size());
  }

  @Test
  public void aBadNameOrValueIsRejectedBeforeAdding() {
    HeaderList list = new HeaderList();
    // A space in a name and a line break in a value each throw IllegalArgumentException; the list
    // stays empty, so neither was stored before the check.
    for (String[] header : new String[][] {{"bad name", "v"}, {"Name", "line\nbreak"}}) {
      try {
        list.add(header[0], header[1]);
        fail();
      } catch (IllegalArgumentException expected) {
      }
    }
    assertEquals(0, list.getValues().size());
  }

  @Test
  public void registryReturnsTheFirstMatchingEncoderAndTranscoder() {
    HeaderList encoders = new HeaderList();
    Encoder<Object> any = (data, file, options) -> true;
    put(encoders, new EncoderEntry<>(Object.class, any));
    put(encoders, new EncoderEntry<>(String.class, (Encoder<String>) (data, file, options) -> false));
    // The Object entry comes first and its class accepts String, so it is returned over the later,
    // exact String entry.
    assertSame(any, encoders.findEncoder(String.class));

    HeaderList transcoders = new HeaderList(1);
    ResourceTranscoder<Integer, String> toText = (resource, options) -> null;
    put(transcoders, new TranscoderEntry<>(Integer.class, String.class, toText));
    // Integer to String answers a CharSequence request because String is one. Integer to Number
    // needs no conversion, so UnitTranscoder is returned.
    assertSame(toText, transcoders.findTranscoder(Integer.class, CharSequence.class));
    assertSame(UnitTranscoder.get(), transcoders.findTranscoder(Integer.class, Number.class));
    assertEquals(String.class, transcoders.findTranscoders(Integer.class, CharSequence.class).get(0));
  }

  @Test
  public void aMissingTranscoderThrows() {
    try {
      new HeaderList().findTranscoder(Integer.class, String.class);
      fail();
    } catch (IllegalArgumentException e) {
      // An empty registry fails with a message that starts "No transcoder registered".
      assertTrue(e.getMessage().startsWith("No transcoder registered"));
    }
  }
}
