/*
 * A Runnable that POSTs a query to the extra service endpoint and reports the outcome to a
 * Handler. The query, given as ?key=value&..., is re-encoded through LicenseKeyParser.buildQuery
 * before sending. On success, the reply's MESSAGE object supplies STATUS and RESPONSE. The what
 * code travels with every reply: in the bundle on success and in msg.what on failure.
 */
package es.valrarex.printerplus.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class ExtraServiceTask implements Runnable{
    final String query;
    final Handler handler;
    final int what;

    ExtraServiceTask(String query,Handler handler, int what){
        this.query = query;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        try {
            StringBuilder sb = new StringBuilder();
            // The server base comes from the printerplus.server system property, falling back to
            // the built-in host.
            String url =  System.getProperty("printerplus.server", "https://www.printservice.example") + "/app/extra_service.php";
            URL destination = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) destination.openConnection();
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            //Establecemos timeout para la conexion. Al existir error se responderá desde handler.
            int timeoutMS = 60000; //60 segundos
            connection.setReadTimeout(timeoutMS);
            connection.setConnectTimeout(timeoutMS);
            //Enviamos parametros por post
            //Añadimos url para validacion de query en servicio
            String query = (url+this.query).replace("?","\\?");
            Uri.Builder builder = LicenseKeyParser.buildQuery(query);
            // getEncodedQuery percent-encodes keys and values and joins them with & into the POST
            // body, for example apid=...&apse=pld.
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
            JSONObject jMessage = responseJson.getJSONObject("MESSAGE");
            //Respondemos mediante handler.
            Message m = handler.obtainMessage();
            Bundle b = new Bundle();
            // On success, the result is carried only in the bundle: MSG_WAHT holds the request
            // code and MSG_ARG1 is 1.
            b.putInt("MSG_WAHT",what);
            b.putInt("MSG_ARG1",1);
            b.putString("MSG_STATUS",jMessage.get("STATUS").toString());
            b.putString("MSG_RESPON",jMessage.get("RESPONSE").toString());

            m.setData(b);
            handler.sendMessage(m);

        } catch (IOException | JSONException exc) {
            //Informamos ocurrencia de error desde handler.
            Message msg = handler.obtainMessage();
            // On an I/O or JSON failure, the code and arg1 = 0 are set on the message itself with
            // no bundle, so receivers must check both places.
            msg.what = what;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }

    }
}
