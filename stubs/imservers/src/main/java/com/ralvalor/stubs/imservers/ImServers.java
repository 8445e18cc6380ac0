/*
 * Starts the stand-ins of stubs/imservers in one process sharing one Directory: MXS and MSS
 * (Thrift, thread-pool servers, binary protocol), the contact service and the user information
 * service (JSON lines). Ports: system properties mxs.port (9601), mss.port (9602),
 * contact.port (9603), uis.port (9604); 0 takes a free port.
 */
package com.ralvalor.stubs.imservers;

import com.ralvalor.mss.thrift.MessageStateService;
import com.ralvalor.mx.mxs.thrift.MXServer;

import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

public class ImServers {
    public final Directory directory = new Directory();
    public final int mxsPort;
    public final int mssPort;
    public final int contactPort;
    public final int uisPort;

    public ImServers(int mxsPort, int mssPort, int contactPort, int uisPort) throws Exception {
        this.mxsPort = serve(new MXServer.Processor<>(new MxsHandler(directory)), mxsPort);
        this.mssPort = serve(new MessageStateService.Processor<>(new MssHandler(directory)), mssPort);
        this.contactPort = new JsonLineServer(contactPort, new ContactService(directory)::handle).getPort();
        this.uisPort = new JsonLineServer(uisPort, new UisService(directory)::handle).getPort();
    }

    private static int serve(TProcessor processor, int port) throws Exception {
        TServerSocket socket = new TServerSocket(port);
        TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
        Thread t = new Thread(server::serve, "thrift-" + port);
        t.setDaemon(true);
        t.start();
        return socket.getServerSocket().getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        ImServers s = new ImServers(Integer.getInteger("mxs.port", 9601), Integer.getInteger("mss.port", 9602),
                Integer.getInteger("contact.port", 9603), Integer.getInteger("uis.port", 9604));
        System.out.println("MXS " + s.mxsPort + ", MSS " + s.mssPort + ", contact " + s.contactPort + ", UIS " + s.uisPort);
        Thread.currentThread().join();
    }
}
