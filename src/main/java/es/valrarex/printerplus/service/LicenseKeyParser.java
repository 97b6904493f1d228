/*
 * Sends service requests and unpacks fields from an encoded string. sendRequest turns a numeric
 * request code and a parameter map into a query and runs it on a new thread through
 * ExtraServiceTask. The decode methods share one path: splitChunks cuts the input into
 * 80-character chunks, one chunk is picked by position, decodeText reverses a substitution over a
 * 36-character alphabet, and a fixed-length prefix is returned.
 */
package es.valrarex.printerplus.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for simplify functions related with service requests.
 */
public class LicenseKeyParser {

    /**
     * Wraps the index difference into 0..35 and returns that character of full. For example, 3 -
     * 10 = -7, and -7 % 36 stays -7 in Java, so 36 is added to give index 29.
     */
    private static char shiftChar(String full, String text, int charIndex,int charIndexLast) {
        int selIndex = charIndex-charIndexLast;
        selIndex = selIndex % 36;
        if (selIndex < 0 ) {
            selIndex = selIndex+36;
            selIndex = selIndex % 36;
        }
        char result = full.charAt(selIndex);
        return result;
    }

    /**
     * Returns the first index of the character, or 0 when it is absent, which cannot be told apart
     * from a match at position 0.
     */
    private static int indexOfChar(String text, char charToFind) {
        int index = 0;
        boolean finded = false;
        for (int i = 0; (!finded) && (i < text.length()); i++) if (text.charAt(i)==charToFind) {
            finded = true;
            index = i;
        }
        return index;
    }

    /**
     * Returns the first 8 decoded characters of the fourth chunk. Fewer than four chunks, or a
     * shorter decoded text, throws.
     */
    public static String decodeToken(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece2 = encodedPieces.get(3);
        String token =  decodeText(piece2);
        return token.substring(0,8) ;
    }

    /**
     * Unknown codes send only apid. For known codes, a missing map entry is appended as the text
     * null. The code is also passed on as what, so a reply can be matched to its request.
     */
    public static void sendRequest(Context c, int apse, Handler handler, HashMap<String, String> params){
        String apid = "?apid="+c.getPackageName();
        switch (apse) {
            case 28675:
                apid+="&apse=ple";
                apid+="&depl="+params.get("DEV_PAYLOAD");
                break;
            case 28677:
                apid+="&apse=adl";
                apid+="&dema="+params.get("DEV_MAN");
                apid+="&demo="+params.get("DEV_MOD");
                apid+="&deid="+params.get("DEV_ID");
                apid+="&deli="+params.get("DEV_LIC");
                break;
            case 28674:
                apid+="&apse=pld";
                break;
            case 28673:
                apid+="&apse=apk";
                break;
            case 28678:
                apid+="&apse=ddl";
                apid+="&dema="+params.get("DEV_MAN");
                apid+="&demo="+params.get("DEV_MOD");
                apid+="&deid="+params.get("DEV_ID");
                apid+="&deli="+params.get("DEV_LIC");
                break;
            case 28679:
                apid+="&apse=tdl";
                apid+="&dema="+params.get("DEV_MAN");
                apid+="&demo="+params.get("DEV_MOD");
                apid+="&deid="+params.get("DEV_ID");
                apid+="&deli="+params.get("DEV_LIC");
                break;
            case 28676:
                apid+="&apse=reg";
                apid+="&plpl="+params.get("APP_PAYLOAD");
                apid+="&depl="+params.get("DEV_PAYLOAD");
                apid+="&deva="+params.get("DEV_VALUE");
                apid+="&deem="+params.get("USR_EMAIL");
                apid+="&orid="+params.get("ORD_ID");
                apid+="&orpm="+params.get("ORD_PM");
                apid+="&ortk="+params.get("ORD_TOKEN");
                apid+="&mkpl="+params.get("MKT_PLACE");
                apid+="&orprid="+params.get("ORD_PRODID");
                break;
        }
        String urlParameters = apid;
        ExtraServiceTask connectPaypalTask = new ExtraServiceTask(urlParameters,handler,apse);
        Thread connectThread = new Thread(connectPaypalTask);
        connectThread.start();
    }

    /**
     * Returns the first 8 decoded characters of the second chunk.
     */
    public static String decodeId(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece2 = encodedPieces.get(1);
        String id =  decodeText(piece2);
        return id.substring(0,8);
    }

    /**
     * Returns the first 16 decoded characters of the fifth chunk.
     */
    public static String decodeSecret(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece5 = encodedPieces.get(4);
        String id =  decodeText(piece5);
        return id.substring(0,16);
    }

    /**
     * Returns the first decoded character of the third chunk.
     */
    public static String decodeType(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece3 = encodedPieces.get(2);
        String type =  decodeText(piece3);
        return type.substring(0,1);
    }

    /**
     * Returns the decoded sixth chunk up to its first D. With no D, indexOf gives -1 and substring
     * throws.
     */
    public static String decodeName(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece6 = encodedPieces.get(5);
        String name =  decodeText(piece6);
        return name.substring(0,name.indexOf("D"));
    }

    /**
     * Returns the first 21 decoded characters of the first chunk.
     */
    public static String decodeKey(String encoded) {
        ArrayList<String> encodedPieces = splitChunks(encoded);
        String piece1 = encodedPieces.get(0);
        String key =  decodeText(piece1);
        return key.substring(0,21);
    }

    /**
     * Keeps the characters at even indexes, so abcdef becomes ace.
     */
    public static String evenChars(String encoded) {
        String pieces = "";
        for (int i = 0; i < encoded.length() ; i++) {
            if (i%2==0) {
                pieces +=encoded.charAt(i);
            }
        }
        return pieces;
    }

    /**
     * Only the text after the first ? is parsed, split on & and then on =. A second ? or = inside
     * a value cuts it short.
     */
    public static Uri.Builder buildQuery(String url){
        Uri.Builder builder = new Uri.Builder();
        String[] gets = url.split("\\?");
        for (String val : gets[1].split("&")){
            String[] req = val.split("=");
            builder.appendQueryParameter(req[0],req[1]);
        }
        return builder;
    }

    /**
     * The first character maps by its index in roto straight to the same index in full. Each later
     * character uses its roto index minus the full index of the previous encoded character plus
     * its own position.
     */
    private static String decodeText(String encoded) {
        String full="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String roto="0FEBGUYOKC2I9XZSW1RVL75NP3DQA4HJ8M6T";
        int ind = indexOfChar(roto,encoded.charAt(0));
        String decoded = "";
        decoded += shiftChar(full,roto,ind,0);
        for (int i = 1; i < encoded.length() ; i++) {
            int indN = indexOfChar(roto,encoded.charAt(i));
            int indOr = indexOfChar(full,encoded.charAt(i-1))+i;
            decoded += shiftChar(full,roto,indN,indOr);
        }

        // Keeps only the odd positions of the decoded text and restarts the output every 40 kept
        // characters. An 80-character chunk gives 40 kept characters, all in one group.
        String decoded2 = "";
        int gap = 0;
        for (int i = 0; i < decoded.length() ; i++) {
            if (i%2==1) {
                if (gap%40==0) {
                    decoded2 = ""+decoded.charAt(i);
                } else {
                    decoded2 += decoded.charAt(i);
                }
                gap+=1;
            }
        }
        return decoded2;
    }

    /**
     * Starts a new piece at every multiple of 80, then removes the empty piece added at index 0. A
     * 200-character input yields pieces of 80, 80 and 40; an empty input yields no pieces.
     */
    private static ArrayList<String> splitChunks(String encoded) {
        ArrayList<String> list = new ArrayList<>();
        String piece = "";
        int gap = 0;
        for (int i = 0; i < encoded.length() ; i++) {
            if (gap%80==0) {
                list.add(piece);
                piece = ""+encoded.charAt(i);
            } else {
                piece += encoded.charAt(i);
            }
            gap+=1;
        }
        list.add(piece);
        list.remove(0);
        return list;
    }

}
