/*
 * Builds a repository of the requested class through reflection, falling back to a plain
 * BaseRepository when creation fails.
 */
package com.elraria.android.app.repository

class RepositoryProvider {

    class Factory {
        companion object {
            fun <R : BaseRepository> create(rClass: Class<R>): R {
                try {
                    // newInstance needs an accessible no-argument constructor on a concrete class,
                    // otherwise one of the catches below runs.
                    return rClass.newInstance()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                }

                return BaseRepository() as R
            }
        }
    }
}
