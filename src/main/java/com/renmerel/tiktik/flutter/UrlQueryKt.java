package com.renmerel.tiktik.flutter;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import f.r;

import java.util.Iterator;
import java.util.List;

public final class UrlQueryKt {

   public static final String buildQueryString(List<? extends r<String, ? extends Object>> params) {
      Intrinsics.checkNotNullParameter(params, "params");
      StringBuilder url = new StringBuilder();

      for (Iterator iterator = params.iterator(); iterator.hasNext(); ) {
         r p = (r) iterator.next();
         if (p.d() != null) {
            // the first parameter written opens the query, later ones are joined with '&'
            if (url.length() == 0) {
               url.append("?");
            } else {
               url.append("&");
            }

            url.append(Uri.encode((String) p.c()));
            url.append("=");
            url.append(Uri.encode(String.valueOf(p.d())));
         }
      }

      String result = url.toString();
      Intrinsics.checkNotNullExpressionValue(result, "url.toString()");
      return result;
   }
}
