/*
 * Turns a list of key/value pairs into a URL query suffix, encoding keys and values with
 * Uri.encode.
 */
package com.renmerel.tiktik.flutter;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import java.util.Iterator;
import java.util.List;

public final class UrlQueryKt {

   public static final String buildQueryString(List<? extends Pair> params) {
      Intrinsics.checkNotNullParameter(params, "params");
      StringBuilder url = new StringBuilder();

      for (Iterator iterator = params.iterator(); iterator.hasNext(); ) {
         Pair p = (Pair) iterator.next();
         // Pairs with a null value are skipped. So [("id", 5), ("name", null), ("q", "a b")] gives
         // "?id=5&q=a%20b", and a list with only null values gives an empty string.
         if (p.getSecond() != null) {
            // the first parameter written opens the query, later ones are joined with '&'
            if (url.length() == 0) {
               url.append("?");
            } else {
               url.append("&");
            }

            url.append(Uri.encode((String) p.getFirst()));
            url.append("=");
            url.append(Uri.encode(String.valueOf(p.getSecond())));
         }
      }

      String result = url.toString();
      Intrinsics.checkNotNullExpressionValue(result, "url.toString()");
      return result;
   }
}
