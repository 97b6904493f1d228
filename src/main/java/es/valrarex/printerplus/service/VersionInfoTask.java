/*
 * POSTs the package name and version to the app endpoint. If the JSON reply reports rows, they are
 * turned into one HTML changelog sent to the handler as message 30577, with the text under DTEXT.
 * Each row adds a heading with its VERSION plus the DETAIL elements named after the user's
 * language. No message is sent when the version is empty, the reply reports no rows, or any step
 * throws.
 */
package es.valrarex.printerplus.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class VersionInfoTask implements Runnable{
    final String version;
    final String query;
    final Handler handler;

    VersionInfoTask(String version, String query, Handler handler){
        this.version = version;
        this.query = query;
        this.handler = handler;
    }

    @Override
    public void run() {
        
        String changelog = "";
        
        if (!this.version.isEmpty()) {
            HttpURLConnection connection = null;
            try {
                StringBuilder sb = new StringBuilder();
                String url =  System.getProperty("printerplus.server", "https://www.printservice.example") + "/app.php";
                URL destination = new URL(url);
                connection = (HttpURLConnection) destination.openConnection();
                connection.setRequestProperty("User-Agent", "");
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Establecemos timeout para la conexión. Al existir error se responderá desde handler.
                int timeoutMS = 20000; //20 segundos
                // Timeouts of 20 s apply to both connecting and reading.
                connection.setReadTimeout(timeoutMS);
                connection.setConnectTimeout(timeoutMS);

                //Enviamos parametros por post
                String query = (url+this.query).replace("?","\\?");
                Uri.Builder builder = ServiceRegistry.parseQuery(query);
                query = builder.build().getEncodedQuery(); //ENCODE

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                //Conectamos
                connection.connect();
                //Leemos datos retornados

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                //Procesamos objeto JSON
                JSONObject responseJson = new JSONObject(sb.toString());
                
                int rows = Integer.parseInt(responseJson.get("ROWS_COUNT").toString());
                JSONArray items = responseJson.getJSONArray("ROWS_ITEMS");

                // The row count gates the work, but the loop walks ROWS_ITEMS by its own length.
                if (rows>0) {
                    String lang = Locale.getDefault().getLanguage();
                    // Any language other than es or ca falls back to en, so only DETAIL elements
                    // tagged es, ca or en are ever picked.
                    if (!lang.equals("es") && !lang.equals("ca")){
                        lang = "en";
                    }
                    for (int i = 0 ; i < items.length() ; i++){
                        JSONObject obj = items.getJSONObject(i);
                        changelog += "<h1> VERSION: "+obj.get("VERSION").toString()+"</h1>";
                        // Newlines become ;.; before parsing because Jsoup's text() collapses
                        // whitespace. The marker survives and is turned into <br> below.
                        Iterator iterator = Jsoup.parse(obj.get("DETAIL").toString().replace("\n",";.;"),"UTF-8").body().getElementsByTag(lang).iterator();
                        while (iterator.hasNext()) {
                            changelog += "<p>"+((Element) iterator.next()).text().replace(";.;","<br>")+"</p><br>";
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 30577;
                    Bundle b = new Bundle();
                    b.putString("DTEXT",changelog);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
            } finally {
                // Runs after success or a swallowed failure alike, so the connection is always
                // released once it has been opened.
                if (connection != null) connection.disconnect();
            }
        }

    }
}
