package es.valrarex.printerplus.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;

import es.valrarex.printerplus.printcom.models.StructReport;

import java.util.ArrayList;

public class ZebraPrinter extends BasePrinter2 implements BasePrinter
{
    ZebraConnection connection;
    private int status;

    private Handler handler;

    Context context;
    boolean connected;

    public ZebraPrinter(Context context, String ip, Handler handler)
    {
        super(context, "zebra", 2, 0, handler);
        this.context=context;
        this.status=-1;
        this.handler=handler;
        this.connected=false;
    }

    /**
     * @param type tipo de conexion
     * @param connectionName  Nombre de conexion, si es wifi es la ip si el usb la ruta y bluetooth la mac
     */
    @Override
    public void connect(int type, String connectionName)
    {
        // Marks the printer connected once open returns, without checking the result. A second
        // call closes the earlier connection before replacing it.
        if (connection != null) connection.close();
        connection = new ZebraConnection(context, type, connectionName, handler);
        connection.open();
        connected = true;
    }

    @Override
    public void setPrintCallback(BasePrinter2.PrintCallback callback)
    {

    }

    public void printReport(StructReport mReport)
    {
        // While busy, the report is dropped and not queued.
        if(!connection.isBusy())
        {
            super.printReportAsImage(mReport);
        }
    }

    @Override
    public void finishDocument()
    {

    }

    @Override
    public void writeBytes(byte[] buffer)
    {

    }

    @Override
    public void printBitmaps(ArrayList<Bitmap> listaBmp)
    {
        try
        {
            if(listaBmp!=null)
            {
                if(listaBmp.size()>0)
                {
                    //Como vamos a recibir mas de una imagen las unimos en una sola
                    int ancho = paperWidth;

                    int alto = 0;
                    for(int i=0; i<listaBmp.size(); i++)
                    {
                        alto = alto + listaBmp.get(i).getHeight();
                    }

                    // createBitmap throws if the total height is 0, and the catch below only logs
                    // it.
                    Bitmap bitmapFinal = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmapFinal);
                    canvas.drawColor(Color.WHITE);

                    int auxiliar = 0;
                    for(int i=0; i<listaBmp.size(); i++)
                    {
                        canvas.drawBitmap(listaBmp.get(i), 0, auxiliar, null);
                        auxiliar = auxiliar + listaBmp.get(i).getHeight();
                    }

                    //Imprimimos el bitmap
                    printBitmap(bitmapFinal, ancho, alto);

                    listaBmp.clear();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    void printBitmap(Bitmap image, int width, int height)
    {
        connection.printImage(image);
    }

    @Override
    public void disconnect()
    {
        connection.close();
        connected = false;
    }

    @Override
    public int getStatus()
    {
        status = connection.getStatus();
        // Failure and -1 give -1, cover open gives 0. Any other code counts as ready and gives 1,
        // including out of paper.
        if(status==16777221 || status==-1)//Unknown Error -1  //Failure 16777221
        {
            //Se ha producido un error en la impresora código 1
            return -1;
        }
        else if(status==16777220)//Cover open 16777220
        {
            //La cubierta de la impresora esta abierta
            return 0;
        }
        else
        {
            //En principio todo correcto
            return 1;
        }
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }
}
