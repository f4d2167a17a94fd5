/*
 * Declares the operations a connection exposes, so callers can send, receive, configure framing
 * and close without knowing whether TCP, Bluetooth or a native layer sits underneath.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.IOException;

public interface SocketTransport
{
   TcpSocketTransport accept() throws IOException;

   void close() throws IOException;

   boolean isDataReady(int timeout) throws IOException;

   boolean isConnected() throws IOException;

   int getPort();

   String getRemoteAddress();

   void configure(int mode, byte[] terminator) throws IOException;

   boolean sendData(WDObjet data) throws IOException;

   void sendTerminated(byte[] termCode, String terminator, int eventIndex) throws IOException;

   byte[] receive(int timeout, int maxBytes) throws IOException;

   void release();

}
