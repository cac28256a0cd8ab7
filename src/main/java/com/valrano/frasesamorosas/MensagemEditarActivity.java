package com.valrano.frasesamorosas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.valrano.frasesamorosas.lib.Utils;

/**
 * Edits the text it is given (extras id and texto) and shares the edited text as a card does.
 */
public class MensagemEditarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_editar);
        final int id = getIntent().getIntExtra("id", 0);
        final EditText texto = findViewById(R.id.texto);
        texto.setText(getIntent().getStringExtra("texto"));
        findViewById(R.id.compartilhar).setOnClickListener(v -> {
            Utils.contaSharePost(this, id, "text");
            Utils.shareText(texto.getText().toString(), this);
        });
    }
}
