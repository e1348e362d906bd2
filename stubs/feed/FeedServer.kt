package feed

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.zenberen.shayristatus.json.Data
import com.zenberen.shayristatus.json.User
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection

/**
 * Stand-in for the app's feed web services, on 127.0.0.1. A path NAME answers with the feed
 * {"user":[{"id":..,"links":"..","types":".."}]} made from the rows of NAME.tsv in [folder]
 * (id, links, types, tab-separated); the folder's other files (the gallery's images) are served as
 * they are; anything else is a 404.
 */
class FeedServer(private val folder: File, port: Int = 8765) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            val feed = File(folder, "$name.tsv")
            val file = File(folder, name)
            val body = when {
                name.isEmpty() || name.contains("..") -> null
                feed.isFile -> Gson().toJson(Data(feed.readLines().filter { it.isNotBlank() }.map { row ->
                    val (id, links, types) = row.split("\t")
                    User(id.toInt(), links, types)
                })).toByteArray()
                file.isFile -> file.readBytes()
                else -> null
            }
            exchange.responseHeaders.add("Content-Type", if (feed.isFile) "application/json" else URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
