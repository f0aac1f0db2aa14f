// Stand-in for the LiveBus event bus (not served here): events keyed by a String, or by the event's class, carried
// on LiveData. A post from any thread reaches the observers on the main thread, every post on its own (none is
// merged into a later one). subscribe sees only what is posted after it; subscribeSticky also gets the last value
// posted before it. subscribe(key) without a type argument takes its type from the Observer given to observe.
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LiveBus private constructor() {

    private class Subscriber(val data: MutableLiveData<Any?>, var observed: Boolean = false)

    private class Channel {
        var last: Any? = null
        var hasLast = false
        val subscribers = ArrayList<Subscriber>()
    }

    class Untyped internal constructor(private val data: LiveData<Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> observe(owner: LifecycleOwner, observer: Observer<T>) = data.observe(owner, observer as Observer<Any?>)
    }

    private val channels = HashMap<Any, Channel>()

    fun subscribe(key: String): Untyped = Untyped(open(key, false))

    /** The extra parameter only tells this form apart from the one without a type argument: pass nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun <T> subscribe(key: String, vararg none: Unit): LiveData<T> = typed(open(key, false))

    fun <T> subscribe(eventClass: Class<T>): LiveData<T> = typed(open(eventClass, false))

    fun <T> subscribeSticky(key: String): LiveData<T> = typed(open(key, true))

    fun post(key: String, value: Any) = deliver(key, value)

    fun post(event: Any) = deliver(event.javaClass, event)

    @Suppress("UNCHECKED_CAST")
    private fun <T> typed(data: LiveData<Any?>) = data as LiveData<T>

    private fun open(key: Any, sticky: Boolean): LiveData<Any?> = synchronized(channels) {
        val channel = channels.getOrPut(key) { Channel() }
        val data = if (sticky && channel.hasLast) MutableLiveData(channel.last) else MutableLiveData<Any?>()
        channel.subscribers.add(Subscriber(data))
        data
    }

    private fun deliver(key: Any, value: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) dispatch(key, value)
        else Handler(Looper.getMainLooper()).post { dispatch(key, value) }
    }

    private fun dispatch(key: Any, value: Any?) {
        val targets = synchronized(channels) {
            val channel = channels.getOrPut(key) { Channel() }
            channel.last = value
            channel.hasLast = true
            // A subscription whose observers have all gone (their owners destroyed) is dropped.
            channel.subscribers.removeAll { subscriber ->
                if (subscriber.data.hasObservers()) subscriber.observed = true
                subscriber.observed && !subscriber.data.hasObservers()
            }
            channel.subscribers.map { it.data }
        }
        targets.forEach { it.value = value }
    }

    companion object {
        private val default = LiveBus()

        @JvmStatic
        fun getDefault(): LiveBus = default
    }
}
