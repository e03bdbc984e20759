package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * ActiveAndroid table "FaqTagBO": a tag of a FAQ. The parser fills none yet.
 */
@Table(name = "FaqTagBO")
public class DCFaqTagBO extends Model implements Serializable {
}
