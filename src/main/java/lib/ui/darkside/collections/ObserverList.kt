package lib.ui.darkside.collections

/**
 * A list of observers, each held once, walked with an iterator that can be rewound and reused.
 */
class ObserverList<E> {
    private val observers = ArrayList<E>()

    fun addObserver(observer: E): Boolean = observer !in observers && observers.add(observer)

    fun removeObserver(observer: E): Boolean = observers.remove(observer)

    interface RewindableIterator<E> : Iterator<E> {
        fun rewind()
    }

    inner class ObserverListIterator : RewindableIterator<E> {
        private var index = 0

        override fun hasNext() = index < observers.size

        override fun next(): E {
            if (!hasNext()) throw NoSuchElementException()
            return observers[index++]
        }

        override fun rewind() {
            index = 0
        }
    }
}
