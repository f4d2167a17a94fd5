/*
 * Forwards each transport operation to WDJNIHelper, naming the connection by the string id given
 * at construction, and rewraps every WDJNIException as an IOException carrying its message. No
 * framing or buffering is done in Java: configure, receive and the send methods pass their
 * arguments straight through.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.net.SocketException;

public class JniSocketTransport implements SocketTransport
{
   private String connectionId;

   public JniSocketTransport(String connectionId)
   {
      this.connectionId = connectionId;
   }

   @Override
   public TcpSocketTransport accept() throws IOException
   {
      throw new SocketException(WDMessages.getMessage("SOCKET_INVALIDE"));
   }

   @Override
   public boolean isDataReady(int timeout) throws IOException
   {
      throw new SocketException(WDMessages.getMessage("SOCKET_INVALIDE"));
   }

   @Override
   public boolean isConnected() throws IOException
   {
      return true;
   }

   @Override
   public void close() throws IOException
   {
      try
      {
         WDJNIHelper.M7(10, 80, this.connectionId);
      }
      catch (WDJNIException e)
      {
         throw new IOException(e.getMessage());
      }
   }

   @Override
   public byte[] receive(int timeout, int count) throws IOException
   {
      try
      {
         // The boolean flags a zero timeout and is passed alongside the timeout value and the byte
         // count.
         return WDJNIHelper.K3(10, 79, this.connectionId, timeout == 0, timeout, count);
      }
      catch (WDJNIException e)
      {
         throw new IOException(e.getMessage());
      }
   }

   @Override
   public int getPort()
   {
      return 0;
   }

   @Override
   public void sendTerminated(byte[] terminator, String hexData, int actionRef)
         throws IOException
   {
      try
      {
         WDJNIHelper.v3(10, 78, this.connectionId, terminator, hexData, actionRef);
      }
      catch (WDJNIException e)
      {
         throw new IOException(e.getMessage());
      }
   }

   @Override
   public void configure(int mode, byte[] terminator) throws IOException
   {
      try
      {
         WDJNIHelper.c3(10, 87, this.connectionId, mode, terminator);
      }
      catch (WDJNIException e)
      {
         throw new IOException(e.getMessage());
      }
   }

   @Override
   public boolean sendData(WDObjet data) throws IOException
   {
      try
      {
         // Binary values go out as bytes and others as their string form, through different native
         // entry points.
         return data.isMemoBinaire()
               ? WDJNIHelper.u3(10, 78, this.connectionId, data.getDonneeBinaire())
               : WDJNIHelper.g3(10, 78, this.connectionId, data.getString());
      }
      catch (WDJNIException e)
      {
         throw new IOException(e.getMessage());
      }
   }

   @Override
   public String getRemoteAddress()
   {
      return "";
   }

   /**
    * Only clears the id without closing the native connection, so close must come first.
    */
   @Override
   public void release()
   {
      this.connectionId = null;
   }
}
