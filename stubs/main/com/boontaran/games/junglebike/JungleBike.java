// Stand-in for the game core, which is not among these files: it keeps the host's callback,
// through which the game's screens send their messages, and clears the screen to one colour.
package com.boontaran.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class JungleBike extends ApplicationAdapter {
	public final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.1f, 0.4f, 0.1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
