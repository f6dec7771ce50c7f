/*
 * A stand-in for the member-perks app's backend API, which can't be had here. It serves only the
 * calls of the app's data sources, and computes each answer from stubs/seed.json and from what
 * earlier calls stored (accounts, registration codes, tokens, locations), in memory.
 * Run alone: see README.md.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import kotlin.math.cos

/** An error answer: its HTTP code and its body, by default the message as a JSON string. */
class ApiError(val code: Int, message: String, val body: String? = null) : Exception("$message ($code)")

object StandInBackend {
    private val gson = Gson()
    private val seed = JsonParser.parseString(File("stubs/seed.json").readText()).asJsonObject
    private val coupons = seed.getAsJsonArray("coupons").map { it.asJsonObject }
    private val accounts = seed.getAsJsonArray("accounts").associateTo(mutableMapOf()) { it.asJsonObject.let { a -> a.str("username") to a } }
    private val tokens = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()
    private val random = SecureRandom()
    private var server: HttpServer? = null

    /** Serves on 127.0.0.1:port, one request at a time; does nothing when already serving. */
    @Synchronized
    fun start(port: Int) {
        if (server == null) server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            200 to gson.toJson(route(exchange))
        } catch (e: ApiError) {
            e.code to (e.body ?: gson.toJson(e.message))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any? {
        val params = (exchange.requestURI.rawQuery.orEmpty() + "&" + exchange.requestBody.readBytes().decodeToString())
            .split("&").filter { "=" in it }
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val member by lazy { tokens[token]?.let { accounts[it] } ?: throw ApiError(401, "Not signed in") }
        val path = exchange.requestURI.path
        return when ("${exchange.requestMethod} $path") {
            "POST /auth/login" -> {
                val account = accounts[params["username"]]?.takeIf { it.str("password") == params["password"] }
                    ?: throw ApiError(401, "Wrong username or password")
                mapOf("token" to issueToken(account), "refreshToken" to account.str("refreshToken"), "username" to account.str("username"))
            }
            "POST /auth/logout" -> {
                member.let { tokens.remove(token) }
                null
            }
            "POST /auth/renew" -> {
                val account = accounts[params["username"]]?.takeIf {
                    it.str("refreshToken") == params["refresh_token"] && it.str("password") == params["password"]
                } ?: throw ApiError(401, "Refused", gson.toJson(mapOf("status" to "error", "message" to "The refresh token is not valid")))
                mapOf("status" to "ok", "token" to issueToken(account))
            }
            "POST /auth/code" -> {
                val number = params["number"] ?: throw ApiError(400, "Error: A number is needed")
                val code = "%06d".format(random.nextInt(1_000_000))
                codes[number] = code
                mapOf("number" to number, "code" to code)
            }
            "POST /auth/register" -> register(params)
            "GET /terms" -> seed["terms"]
            "GET /advertisements" -> seed["advertisements"]
            "GET /settings/categories" -> seed["settingsCategories"]
            "GET /user" -> listOf("username", "firstname", "lastname", "email").associateWith { member.str(it) }
            "GET /user/location" -> member.field("location")
            "POST /user/location" -> JsonObject().apply {
                for (name in listOf("latitude", "longitude")) addProperty(name, params.number(name))
                member.add("location", this)
            }
            "GET /user/card" -> member.field("card")
            "GET /user/settings" -> member.field("settings")
            "GET /user/permissions" -> member.field("permissions")
            "GET /user/favorites" -> member.field("favorites").asJsonArray.mapNotNull { id -> coupons.find { it["id"] == id } }
            "GET /coupons" -> coupons.filter { coupon ->
                params["category"].let { it == null || coupon.str("category").equals(it, true) || coupon.str("categoryId") == it } &&
                    params["vendor"].let { it == null || coupon.str("vendor").equals(it, true) } &&
                    params["search"].let { it == null || coupon.str("title").contains(it, true) || coupon.str("vendor").contains(it, true) }
            }
            "GET /coupons/popular" -> coupons.sortedByDescending { it["popularity"].asInt }
                .map { mapOf("coupon" to it, "popularity" to it["popularity"].asInt) }
            "GET /coupons/range" -> coupons.firstOrNull { it["id"].asLong in params.number("start").toLong()..params.number("end").toLong() }
                ?: throw ApiError(404, "No offer in that range")
            "GET /coupons/nearby" -> {
                val (latitude, longitude) = if ("latitude" in params) params.number("latitude") to params.number("longitude")
                else member.field("location").asJsonObject.let { it["latitude"].asDouble to it["longitude"].asDouble }
                coupons.filter { params["country"].let { c -> c == null || it.str("country") == c } }.sortedBy {
                    val dx = (it["longitude"].asDouble - longitude) * cos(Math.toRadians(latitude))
                    val dy = it["latitude"].asDouble - latitude
                    dx * dx + dy * dy
                }
            }
            "GET /coupons/new" -> coupons.sortedByDescending { it.str("date") }.take(params.number("count").toInt())
            else -> if (path.startsWith("/coupons/offer/")) {
                coupons.find { it.str("offer") == path.substringAfterLast("/") } ?: throw ApiError(404, "No such offer")
            } else throw ApiError(404, "No such call")
        }
    }

    private fun register(params: Map<String, String>): Any {
        val number = params["number"]
        if (number == null || codes[number] != params["code"]) throw ApiError(400, "Error: The registration code is not valid")
        val username = params["username"]?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "Error: A username is needed")
        if (username in accounts) throw ApiError(409, "Error: That username is taken")
        if (params["password"].isNullOrEmpty() || params["password"] != params["password2"]) throw ApiError(400, "Error: The passwords differ")
        codes.remove(number)
        accounts[username] = JsonObject().apply {
            for (name in listOf("username", "password", "firstname", "lastname", "email")) addProperty(name, params[name])
            addProperty("refreshToken", UUID.randomUUID().toString())
            add("favorites", JsonArray())
        }
        return mapOf("username" to username)
    }

    private fun issueToken(account: JsonObject) = UUID.randomUUID().toString().also { tokens[it] = account.str("username") }

    private fun decode(text: String) = URLDecoder.decode(text, Charsets.UTF_8)

    private fun Map<String, String>.number(name: String) = get(name)?.toDoubleOrNull() ?: throw ApiError(400, "Error: $name is needed")

    private fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.field(name: String): JsonElement = get(name) ?: throw ApiError(404, "No $name is stored")
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8765
    StandInBackend.start(port)
    println("Stand-in backend on http://127.0.0.1:$port/")
}
